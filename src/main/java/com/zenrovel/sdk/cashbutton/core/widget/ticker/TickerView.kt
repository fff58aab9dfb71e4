/*
 * Setting text keeps the old string, remeasures, and restarts an animator that drives progress
 * from 0 to 1 over 350 ms, redrawing on each frame. onDraw pairs the characters of both strings by
 * their distance from the end, so the same places line up even when the lengths differ.
 */
package com.zenrovel.sdk.cashbutton.core.widget.ticker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil
import kotlin.math.max

/**
 * One line of text that rolls to each new value: characters are lined up from the right, and each
 * one that changes slides up out of view while its replacement slides in from below. Reads
 * android:textSize and android:textColor.
 */
class TickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var previousText = ""
    /**
     * A progress of 1 means at rest. Before any change, and once an animation finishes, old and
     * new characters are taken as equal and nothing moves.
     */
    private var progress = 1f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 350L
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    init {
        // The attribute ids must be in ascending order: textSize comes before textColor.
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textSize, android.R.attr.textColor))
        paint.textSize = attributes.getDimension(0, 14 * resources.displayMetrics.scaledDensity)
        paint.color = attributes.getColor(1, Color.BLACK)
        attributes.recycle()
    }

    var text: String = ""
        set(value) {
            // Setting the same string again does nothing, so a running roll is not restarted.
            if (field == value) return
            previousText = field
            field = value
            // The width may change with the string length. onMeasure sizes for the wider of the
            // old and new text so neither is cut off mid-roll.
            requestLayout()
            animator.cancel()
            progress = 0f
            animator.start()
        }

    private fun charWidth(char: Char?): Float = char?.let { paint.measureText(it.toString()) } ?: 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = max(paint.measureText(text), paint.measureText(previousText))
        val textHeight = paint.fontMetrics.let { it.descent - it.ascent }
        setMeasuredDimension(
            resolveSize(ceil(textWidth).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(ceil(textHeight).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Clips to the view so characters sliding above the top or below the bottom vanish at its
        // edge.
        canvas.clipRect(0, 0, width, height)
        val lineHeight = paint.fontMetrics.let { it.descent - it.ascent }
        val baseline = paddingTop - paint.fontMetrics.ascent
        var x = (width - paddingRight).toFloat()
        // Going from 99 to 100, the last two places roll from 9 to 0. The third place has no old
        // character, so the 1 only slides in from below.
        for (fromEnd in 1..max(text.length, previousText.length)) {
            val newChar = text.getOrNull(text.length - fromEnd)
            val oldChar = if (progress < 1f) previousText.getOrNull(previousText.length - fromEnd) else newChar
            // Each slot takes the wider of its two characters, moving leftward from the right
            // padding.
            x -= max(charWidth(newChar), charWidth(oldChar))
            if (newChar == oldChar) {
                newChar?.let { canvas.drawText(it.toString(), x, baseline, paint) }
            } else {
                oldChar?.let { canvas.drawText(it.toString(), x, baseline - progress * lineHeight, paint) }
                newChar?.let { canvas.drawText(it.toString(), x, baseline + (1f - progress) * lineHeight, paint) }
            }
        }
    }
}
