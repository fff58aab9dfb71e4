/*
 * Plays a two-phase coin animation. In the rise phase, a flying coin view moves up, grows and
 * spins while a text view fades in, grows and rises. In the fall phase, the coin settles, the text
 * shrinks and fades out, and an optional base coin is shown again. requestFlyCoin posts the work
 * to the coin view, which builds both AnimatorSets from the shared ObjectAnimator fields and
 * starts the fall set from the rise set's end listener, after the caller's callback. The rise
 * start stores a timestamp in PrefRepository, which coinAnimationConditionCheck and intervalIsOver
 * read to decide whether another run is due.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback
import com.zenrovel.sdk.cashbutton.core.extension.toPX
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import org.joda.time.DateTime

/**
 * When baseCoinView is null, the visibility swaps skip it and only the flying coin and text move.
 */
internal class CoinFlyAnimator(
    private val context: Context,
    private val coinText: View,
    private val flyCoinView: View,
    private val baseCoinView: View? = null
) {
    companion object {
        internal const val NAME = "CoinFlyAnimator"
    }

    /**
     * Holds the fall set so cancel() can stop it; each run replaces it with a new set.
     */
    private var endAnimationSet: AnimatorSet? = null
    /**
     * Goes true when a run is requested and back to false only in the fall set's end listener.
     */
    var isCoinFling: Boolean = false

    // animation values
    private val scaleValue = 1.0f
    private val maxScaleValue = 1.2f
    private val minScaleValue = 0.7f
    /**
     * Negative translationY moves views up. The coin rises to -45 converted by toPX and ends at
     * -15, so it stays 30 below its peak but still above its start. The text peaks at -25 and also
     * ends at -15.
     */
    private val yTopValue = (45.toPX * -1).toFloat()
    private val yBottomValue = (15.toPX * -1).toFloat()
    private val yTextTopValue = (25.toPX * -1).toFloat()
    private val yTextBottomValue = (15.toPX * -1).toFloat()
    /**
     * The fall set uses this 200 ms; the rise set uses 220 ms.
     */
    private val animDuration = 200L

    // 처음에 위로 움직일때의 에니메이션
    private val animatorCoinUpMove = ObjectAnimator.ofFloat(flyCoinView, "translationY", 0f, yTopValue)
    /**
     * Each fall animator starts at the value its rise counterpart ends on (yTopValue,
     * maxScaleValue, 800 degrees), so the second phase continues without a jump.
     */
    private val animatorCoinDownMove = ObjectAnimator.ofFloat(flyCoinView, "translationY", yTopValue, yBottomValue)
    private val animatorCoinUpScaleX = ObjectAnimator.ofFloat(flyCoinView, "scaleX", scaleValue, maxScaleValue)
    private val animatorCoinDownScaleX = ObjectAnimator.ofFloat(flyCoinView, "scaleX", maxScaleValue, scaleValue)
    private val animatorCoinUpScaleY = ObjectAnimator.ofFloat(flyCoinView, "scaleY", scaleValue, maxScaleValue)
    private val animatorCoinDownScaleY = ObjectAnimator.ofFloat(flyCoinView, "scaleY", maxScaleValue, scaleValue)
    private val animatorCoinUpRotationX = ObjectAnimator.ofFloat(flyCoinView, "rotationX", 0f, 800f)
    private val animatorCoinDownRotationX = ObjectAnimator.ofFloat(flyCoinView, "rotationX", 800f, 0f)

    /**
     * The text alpha goes 0 to 1 during the rise and 1 to 0 during the fall, while its scale goes
     * 0.7 to 1 and back to 0.7.
     */
    private val animatorCoinFlyTextTo = ObjectAnimator.ofFloat(coinText, "alpha", 1f, 0f)
    private val animatorCoinFlyTextFrom = ObjectAnimator.ofFloat(coinText, "alpha", 0f, 1f)
    private val animatorCoinFlyTextUp = ObjectAnimator.ofFloat(coinText, "translationY", 0f, yTextTopValue)
    private val animatorCoinFlyTextDown = ObjectAnimator.ofFloat(coinText, "translationY", yTextTopValue, yTextBottomValue)
    private val animatorCoinFlyTextUpScaleX = ObjectAnimator.ofFloat(coinText, "scaleX", minScaleValue, scaleValue)
    private val animatorCoinFlyTextDownScaleX = ObjectAnimator.ofFloat(coinText, "scaleX", scaleValue, minScaleValue)
    private val animatorCoinFlyTextUpScaleY = ObjectAnimator.ofFloat(coinText, "scaleY", minScaleValue, scaleValue)
    private val animatorCoinFlyTextDownScaleY = ObjectAnimator.ofFloat(coinText, "scaleY", scaleValue, minScaleValue)

    private fun animateFlyCoin(callback: () -> Unit) {
        LogTracer.i { "$NAME -> animateFlyCoin" }
        // The coin is shown and the base coin hidden immediately, before the posted block runs.
        isCoinFling = true
        flyCoinView.apply {
            translationY = 0f
            toVisible(true)
        }
        baseCoinView?.let {
            it.toVisible(false)
        }
        // Building and starting inside post runs on the view's message queue, after the visibility
        // changes above.
        flyCoinView.post {
            endAnimationSet = AnimatorSet().apply {
                // The set's duration and interpolator override those of every child animator it
                // plays.
                duration = animDuration
                interpolator = AccelerateInterpolator()
                playTogether(
                    animatorCoinDownMove,
                    animatorCoinDownScaleX,
                    animatorCoinDownScaleY,
                    animatorCoinDownRotationX,
                    animatorCoinFlyTextTo,
                    animatorCoinFlyTextDown,
                    animatorCoinFlyTextDownScaleX,
                    animatorCoinFlyTextDownScaleY
                )
                addListener(object : AnimatorEventCallback() {
                    override fun onAnimationEnd(animator: Animator) {
                        isCoinFling = false
                        baseCoinView?.let {
                            it.toVisible(true)
                        }
                        flyCoinView.toVisible(false)
                    }
                })
            }

            val animatorSet = AnimatorSet().apply {
                duration = animDuration + 20
                interpolator = DecelerateInterpolator()
                playTogether(
                    animatorCoinUpMove,
                    animatorCoinUpScaleX,
                    animatorCoinUpScaleY,
                    animatorCoinUpRotationX,
                    animatorCoinFlyTextUp,
                    animatorCoinFlyTextFrom,
                    animatorCoinFlyTextUpScaleX,
                    animatorCoinFlyTextUpScaleY
                )
                addListener(object : AnimatorEventCallback() {
                    override fun onAnimationEnd(animator: Animator) {
                        // Stops endAnimationSet only if it is running, then runs the callback,
                        // then starts the fall phase.
                        this@CoinFlyAnimator.cancel()
                        callback.invoke()
                        endAnimationSet?.start()
                    }

                    override fun onAnimationStart(animator: Animator) {
                        super.onAnimationStart(animator)
                        // The timestamp is taken when the rise actually starts, not when it was
                        // requested.
                        PrefRepository.CashButton.animStartTime = DateTime().millis
                        // Repeats the reset from animateFlyCoin in case the view's state changed
                        // between the request and the posted start.
                        flyCoinView.apply {
                            translationY = 0f
                            toVisible(true)
                        }
                        baseCoinView?.let {
                            it.toVisible(false)
                        }
                    }
                })
            }

            // keeps the flying coin shown and the base coin hidden while moving up
            animatorCoinUpMove.removeAllUpdateListeners()
            // Because this animator field is reused on every run, clearing its listeners first
            // keeps one update listener instead of adding one per run.
            animatorCoinUpMove.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    if (!(flyCoinView.visibility == View.VISIBLE)) {
                        flyCoinView.toVisible(true)
                    }
                    baseCoinView?.apply {
                        if (visibility == View.VISIBLE) {
                            toVisible(false)
                        }
                    }
                }
            })
            animatorSet.start()
        }
    }

    /**
     * Evaluates to null for a null set and cancels only a set that is currently running.
     */
    private fun cancelAnimationSet(animationSet: AnimatorSet?) = animationSet?.run {
        if (isRunning) cancel()
    }

    fun cancel() {
        cancelAnimationSet(endAnimationSet)
    }

    /**
     * True only while no positive start time is stored, so it holds until the first rise phase has
     * started.
     */
    fun coinAnimationConditionCheck(): Boolean {
        LogTracer.i { "${CoinFlyAnimator.NAME} -> coinAnimationConditionCheck() -> ${PrefRepository.CashButton.animStartTime} // ${PrefRepository.CashButton.animStartTime <= 0L}" }
        return PrefRepository.CashButton.animStartTime <= 0L
    }

    /**
     * Example: with an interval of 60000 and a stored start of 1000, a now of 70000 gives 69000,
     * which is over 60000, so the result is true. A negative difference, from a stored time later
     * than now, also counts as over.
     */
    val intervalIsOver: Boolean
        get() {
            val lastTouchTime = PrefRepository.CashButton.animStartTime
            val now = DateTime().millis
            val interval: Long = AppConstants.Setting.App.buttonRefresh.animationInterval
            val touchTime: Long = now - lastTouchTime
            LogTracer.i { "${CoinFlyAnimator.NAME} -> coinAnimationConditionCheck() -> $now - ${PrefRepository.CashButton.animStartTime} =${now - lastTouchTime} intervalIsOver : ${touchTime < 0 || touchTime > interval} interval : $interval" }
            return touchTime < 0 || touchTime > interval
        }

    /**
     * Checks each animator rather than the two sets, since the animators are shared fields and
     * this also covers a set not held in a field.
     */
    val isRunning: Boolean
        get() = animatorCoinUpMove.isRunning ||
                animatorCoinDownMove.isRunning ||
                animatorCoinUpScaleX.isRunning ||
                animatorCoinDownScaleX.isRunning ||
                animatorCoinUpScaleY.isRunning ||
                animatorCoinDownScaleY.isRunning ||
                animatorCoinUpRotationX.isRunning ||
                animatorCoinDownRotationX.isRunning ||
                animatorCoinFlyTextUp.isRunning ||
                animatorCoinFlyTextDown.isRunning ||
                animatorCoinFlyTextTo.isRunning ||
                animatorCoinFlyTextFrom.isRunning ||
                animatorCoinFlyTextUpScaleX.isRunning ||
                animatorCoinFlyTextDownScaleX.isRunning ||
                animatorCoinFlyTextUpScaleY.isRunning ||
                animatorCoinFlyTextDownScaleY.isRunning

    /**
     * The public entry point; the callback runs between the rise and fall phases.
     */
    fun requestFlyCoin(callback: () -> Unit) {
        animateFlyCoin(callback)
    }
}
