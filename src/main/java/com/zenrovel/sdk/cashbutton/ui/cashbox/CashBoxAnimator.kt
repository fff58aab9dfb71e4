/*
 * Animates a cash box image and a text label: a wave-filled drawable whose level shows how full
 * the box is, press and release scale effects, intro and outro sequences, and a per-character fade
 * for label text changes. A text change runs through textChangeAnimation, which fades the old
 * characters out through hideAnimation; showAnimation then sets the new text and fades it in. Both
 * steps recolour the shared spannablestring, spans and alphas on every animator frame. The box
 * drawable lives in mWaveDrawable and is replaced by intro, outro and setBoxAnimationDrawable,
 * while boxWaveLevel reads and writes its level.
 */
package com.zenrovel.sdk.cashbutton.ui.cashbox

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.waveprogress.WaveDrawable
import kotlin.math.max

class CashBoxAnimator(private val context: Context, internal val welcomeMessageView: ImageView, internal val boxView: ImageView) {

    companion object {

        /**
         * Full level of the wave drawable, matching Android's Drawable level range of 0 to 10000;
         * waveUp and boxWaveDown step by a tenth of it.
         */
        const val MaxAnimationLevel = 10000
    }

    /**
     * One offset per character of the current text, rebuilt by resetSpannable together with spans,
     * so both arrays match the text length.
     */
    private lateinit var alphas: DoubleArray
    /**
     * Kept so animationBoxTouchUp can cancel a press animation that is still running.
     */
    private var downAnimatorSet: AnimatorSet? = null
    /**
     * False while the old text fades out and true once the new text fades in; it flips the
     * direction in which animator progress maps to visibility.
     */
    private var isShow = false
    /**
     * While set, resetSpannable leaves the spannable, spans and alphas untouched.
     */
    private var isTextInitializing = false
    private lateinit var spannablestring: SpannableString
    private lateinit var spans: MutableList<SpanColor>
    /**
     * Created at construction with the anim_max image at level 0, so the box starts empty.
     */
    internal var mWaveDrawable: WaveDrawable = getWaveDrawable(R.drawable.avtcb_ic_cashbox_anim_max)

    /**
     * Besides building the drawable, this already installs it on boxView; callers that set it
     * again only repeat that step.
     */
    internal fun getWaveDrawable(resId: Int, level: Int = 0): WaveDrawable {
        return WaveDrawable(context, resId).apply {
            setIndeterminate(false)
            boxView.setImageDrawable(this)
            setWaveAmplitude(4)
            setWaveLength(150)
            setWaveSpeed(1)
            setLevel(level)
        }
    }

    // Fades the current text out, then shows the new text once fully hidden.
    private fun hideAnimation(tv: TextView, text: String, forcousLength: Int = 0) {
        resetSpannable(tv, tv.text.toString())
        LogTracer.i { "CashBoxViewActivity  Hide-> " + tv.text.toString() }

        // Progress runs from 0 to 2 so that, with offsets down to -1, every character gets a full
        // fade however its offset was drawn.
        ValueAnimator.ofFloat(0f, 2f).apply {
            addUpdateListener { animation ->
                val fAlpha = animation.animatedValue as Float
                // isShow is false here, so visibility goes from 2 down to 0, hiding every
                // character by the last frame.
                resetSpannableString(tv, if (isShow) fAlpha.toDouble() else (2 - fAlpha).toDouble(), text, 0)
                // The handoff happens on the final frame, when the value equals the end value 2;
                // setting isShow first stops a second call to showAnimation.
                if (fAlpha == 2.0f && !isShow) {
                    isShow = true
                    showAnimation(tv, text, forcousLength)
                }
            }
            duration = 250
            start()
        }
    }

    // Random per-character alpha offsets in [-1, 0) so characters fade at different times.
    private fun resetAlphas(count: Int) {
        alphas = DoubleArray(count)
        for (i in alphas.indices) {
            alphas[i] = Math.random() - 1.0
        }
    }

    /**
     * Gives each character its own colour span so alpha and colour can be set per character, then
     * draws the text fully hidden or fully shown according to isShow.
     */
    private fun resetSpannable(tv: TextView, text: String) {
        if (!isTextInitializing) {
            spannablestring = SpannableString(text)
            spans = ArrayList()
            var i = 0
            val length = tv.text.toString().length
            while (i < length) {
                val color = SpanColor()
                spannablestring.setSpan(color, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spans.add(i, color)
                i++
            }
            // Sizing by the TextView's text keeps alphas the same length as spans, which
            // resetSpannableString indexes together.
            resetAlphas(tv.text.toString().length)
            resetSpannableString(tv, if (isShow) 2.0 else 0.0, tv.text.toString(), 0)
        }
    }

    // Applies the alpha for progress d to each character; the first i characters are highlighted.
    private fun resetSpannableString(tv: TextView, d: Double, text: String, i: Int = 0) {
        isTextInitializing = true
        val length = tv.text.length
        for (i2 in 0 until length) {
            val color = spans[i2]
            // Alpha is 255 times offset plus progress, clamped to 0..1; for offset -0.4 and
            // progress 1.0 it gives 0.6, so 153. Progress 0 hides every character and progress 2
            // shows every one.
            val alpha = (255.0 * max(alphas[i2] + d, 0.0).coerceAtMost(1.0)).toInt()
            // Only the first forcousLength characters are coloured yellow during the fade-in; the
            // fade-out passes 0, so it uses white only.
            val color2 = if (i2 < i) {
                context.resources.getColor(R.color.avtcb_clr_bright_yellow)
            } else {
                context.resources.getColor(R.color.avtcb_clr_white)
            }
            color.color = Color.argb(alpha, Color.red(color2), Color.green(color2), Color.blue(color2))
        }
        tv.text = spannablestring
        isTextInitializing = false
    }

    /**
     * Called only after isShow is set to true, so the new text fades from hidden at 0 to fully
     * shown at 2 over 250 ms.
     */
    private fun showAnimation(tv: TextView, text: String, forcousLength: Int = 0) {
        tv.text = text
        resetSpannable(tv, tv.text.toString())
        ValueAnimator.ofFloat(0f, 2f).apply {
            addUpdateListener { animation ->
                val fAlpha = animation.getAnimatedValue() as Float
                resetSpannableString(tv, if (!isShow) (2 - fAlpha).toDouble() else fAlpha.toDouble(), text, forcousLength)
            }
            duration = 250
            start()
        }
    }

    /**
     * Resetting isShow makes any call start with the fade-out, even if an earlier change ended in
     * the shown state.
     */
    fun textChangeAnimation(tv: TextView, text: String, forcousLength: Int = 0) {
        isShow = false
        hideAnimation(tv, text, forcousLength)
    }

    /**
     * Stretches the box to 1.2 wide and 1.1 tall over 100 ms.
     */
    fun animationBoxTouchDown() {
        downAnimatorSet = AnimatorSet().apply {
            duration = 100
            playTogether(
                ObjectAnimator.ofFloat(boxView, "scaleX", 1.0f, 1.2f),
                ObjectAnimator.ofFloat(boxView, "scaleY", 1.0f, 1.1f)
            )
            interpolator = BounceInterpolator()
        }
        downAnimatorSet?.start()
    }

    fun animationBoxTouchUp() {
        // Stops the press animation so the two scale animators do not fight. The release always
        // starts from the pressed scale of 1.2 wide and 1.1 tall.
        downAnimatorSet?.cancel()
        AnimatorSet().apply {
            duration = 100
            playTogether(
                ObjectAnimator.ofFloat(boxView, "scaleX", 1.2f, 0.8f, 1.0f),
                ObjectAnimator.ofFloat(boxView, "scaleY", 1.1f, 0.8f, 1.0f)
            )
            interpolator = BounceInterpolator()
        }.start()
    }

    /**
     * Lowers the fill by 1000, for example from 5000 to 4000.
     */
    fun boxWaveDown() {
        boxWaveLevel -= 1000
    }

    fun clear() {
        mWaveDrawable.clear()
    }

    /**
     * Reads and writes the level of whichever drawable mWaveDrawable currently holds, so a
     * replaced drawable shows its own level.
     */
    var boxWaveLevel: Int
        get() = mWaveDrawable.level
        set(i: Int) {
            mWaveDrawable.setLevel(i)
        }

    fun intro(callback: AnimatorEventCallback) {
        // The welcome message pops in only on the first use and only if it is still invisible, so
        // a repeat call does not replay it.
        if (AppDataStore.CashBox.isFirst && welcomeMessageView.alpha == 0.0f) {
            AnimatorSet().apply {
                duration = 500
                playTogether(
                    ObjectAnimator.ofFloat(welcomeMessageView, View.ALPHA, 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(welcomeMessageView, View.SCALE_X, 0.5f, 1.0f),
                    ObjectAnimator.ofFloat(welcomeMessageView, View.SCALE_Y, 0.5f, 1.0f),
                    ObjectAnimator.ofFloat(welcomeMessageView, View.TRANSLATION_Y, 0.5f, 1.0f)
                )
            }.start()
        }
        // After 1.3 s the box shows the plain cashbox image at full level and wobbles for 1 s.
        Handler().postDelayed({
            mWaveDrawable = getWaveDrawable(R.drawable.avtcb_ic_cashbox, MaxAnimationLevel)
            boxView.setImageDrawable(mWaveDrawable)
            AnimatorSet().apply {
                duration = 1000
                playTogether(
                    ObjectAnimator.ofFloat(boxView, View.ROTATION, 10.0f, -10.0f, 10.0f, -10.0f, 0.0f)
                )
                interpolator = OvershootInterpolator()
                addListener(object : AnimatorEventCallback() {
                    // After the wobble, the box bounces, switches to the anim_max image still at
                    // full level, and only then reports the end to the caller.
                    override fun onAnimationEnd(animator: Animator?) {
                        AnimatorSet().apply {
                            duration = 100
                            playTogether(
                                ObjectAnimator.ofFloat(boxView, View.SCALE_X, 1.2f, 0.8f, 1.0f),
                                ObjectAnimator.ofFloat(boxView, View.SCALE_Y, 1.2f, 0.8f, 1.0f)
                            )
                            interpolator = BounceInterpolator()
                        }.start()
                        mWaveDrawable = getWaveDrawable(R.drawable.avtcb_ic_cashbox_anim_max, MaxAnimationLevel)
                        boxView.setImageDrawable(mWaveDrawable)
                        callback.onAnimationEnd(animator)
                    }
                })
            }.start()
        }, 1300)
    }

    fun outro(callback: AnimatorEventCallback) {
        // Waits 1 s, then drains the box and, on first use, shrinks and fades the welcome message
        // at the same time.
        Handler().postDelayed({
            mWaveDrawable = getWaveDrawable(R.drawable.avtcb_ic_cashbox, MaxAnimationLevel)
            boxView.setImageDrawable(mWaveDrawable)
            // Drains the level from 10000 to 0 over 600 ms.
            ValueAnimator.ofInt(MaxAnimationLevel, 0).apply {
                addUpdateListener {
                    val level = it.animatedValue as Int
                    // The caller is told on the frame whose value is 0, before that level is
                    // applied, and gets a null animator.
                    if (level == 0) {
                        callback.onAnimationEnd(null)
                    }
                    mWaveDrawable.setLevel(level)
                }
                duration = 600
                start()
            }
            if (AppDataStore.CashBox.isFirst) {
                AnimatorSet().apply {
                    duration = 600
                    playTogether(
                        ObjectAnimator.ofFloat(welcomeMessageView, View.ALPHA, 1.0f, 0.0f),
                        ObjectAnimator.ofFloat(welcomeMessageView, View.SCALE_X, 1.0f, 0.4f),
                        ObjectAnimator.ofFloat(welcomeMessageView, View.SCALE_Y, 1.0f, 0.4f),
                        ObjectAnimator.ofFloat(welcomeMessageView, View.TRANSLATION_Y, 1.0f, 0.0f)
                    )
                    interpolator = OvershootInterpolator()
                }.start()
            }
        }, 1000)
    }

    /**
     * Reads the current level before replacing the drawable, so the new image keeps the same fill.
     */
    fun setBoxAnimationDrawable(resId: Int) {
        mWaveDrawable = getWaveDrawable(resId, boxWaveLevel)
        boxView.setImageDrawable(mWaveDrawable)
    }

    /**
     * Raises the fill by 1000, for example from 4000 to 5000.
     */
    fun waveUp() {
        boxWaveLevel += 1000
    }
}
