/*
 * A repeating one-second animator serves only as a frame tick: each tick shifts waveOffset by
 * waveSpeed pixels, wrapped to one wavelength, and invalidates. A second animator, run only while
 * indeterminate, writes the Drawable level, and onLevelChange redraws. draw paints the whole image
 * faint, then clips to a path topped by a sine wave at the fill height and paints the image again
 * at full alpha.
 */
package com.zenrovel.sdk.cashbutton.core.widget.waveprogress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import kotlin.math.PI
import kotlin.math.sin

/**
 * Draws an image filled from the bottom up to its level (0..10000) under a moving wave; the part
 * above the wave is drawn faint. When indeterminate the level itself runs from empty to full.
 */
class WaveDrawable(context: Context, resId: Int) : Drawable() {

    /**
     * mutate gives this drawable its own state, so the alpha changes made in draw don't reach
     * other users of the same resource.
     */
    private val image: Drawable = ContextCompat.getDrawable(context, resId)!!.mutate()
    private val wavePath = Path()
    private var waveAmplitude = 0
    private var waveLength = 1
    private var waveSpeed = 0
    private var waveOffset = 0f
    private var drawAlpha = 0xFF

    private val waveAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            // With waveLength 100 and waveSpeed 30, the offset runs 0, 30, 60, 90, 20, so the
            // phase stays within one wavelength.
            waveOffset = (waveOffset + waveSpeed) % waveLength
            invalidateSelf()
        }
    }

    private val levelAnimator = ValueAnimator.ofInt(0, 10000).apply {
        duration = 2000L
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { level = it.animatedValue as Int }
    }

    init {
        waveAnimator.start()
    }

    fun setIndeterminate(indeterminate: Boolean) {
        if (indeterminate) levelAnimator.start() else levelAnimator.cancel()
    }

    fun setWaveAmplitude(amplitude: Int) {
        waveAmplitude = amplitude
    }

    fun setWaveLength(length: Int) {
        // Kept at least 1 so neither the modulo in the wave tick nor the division in draw ever
        // uses zero.
        waveLength = if (length > 0) length else 1
    }

    fun setWaveSpeed(speed: Int) {
        waveSpeed = speed
    }

    /**
     * Stops the wave and level animations.
     */
    fun clear() {
        waveAnimator.cancel()
        levelAnimator.cancel()
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun onBoundsChange(bounds: Rect) {
        // The wrapped image takes the same bounds, so both passes in draw cover the same area.
        image.bounds = bounds
    }

    override fun getIntrinsicWidth(): Int = image.intrinsicWidth

    override fun getIntrinsicHeight(): Int = image.intrinsicHeight

    override fun draw(canvas: Canvas) {
        val area = bounds
        // The unfilled layer gets a quarter of the drawn alpha: 255 gives 64 and 128 gives 32.
        image.alpha = 0x40 * drawAlpha / 0xFF
        image.draw(canvas)
        if (level <= 0) return
        // The wave's rest line sits level / 10000 of the height above the bottom.
        val surface = area.bottom - area.height() * level / 10000f
        wavePath.reset()
        wavePath.moveTo(area.left.toFloat(), area.bottom.toFloat())
        var x = area.left.toFloat()
        // Samples the sine every 2 pixels across the width. The lineTo to the bottom-right corner
        // and close() then join the last sample back to the start, so the clip covers the whole
        // filled part.
        while (x <= area.right) {
            wavePath.lineTo(x, surface + waveAmplitude * sin(2 * PI * (x + waveOffset) / waveLength).toFloat())
            x += 2f
        }
        wavePath.lineTo(area.right.toFloat(), area.bottom.toFloat())
        wavePath.close()
        canvas.save()
        canvas.clipPath(wavePath)
        image.alpha = drawAlpha
        image.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        image.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
