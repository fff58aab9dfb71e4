/*
 * Draws a circular progress indicator as a custom View: a background disc, a full guide ring and a
 * progress arc that grows clockwise from the top in proportion to the value. The init block reads
 * range, value and colors from XML attributes and copies the colors onto three Paint objects, and
 * the setters update those paints or fields, then call invalidate. onLayout sizes both drawing
 * rectangles, which stay empty until layout runs, and onDraw recomputes the sweep from progress,
 * minProgress and maxProgress on every frame.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

class BuzzCircleProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Default for the guide color in setProgressColor; when the argument still equals it, the
     * guide paint keeps its current color.
     */
    private val unsetColor = -0x1
    private val defaultMinProgress = 0
    private val defaultMaxProgress = 100
    /**
     * This single width, read as whole pixels, is shared by the guide and progress paints and sets
     * the inset used in onLayout.
     */
    private val strokeWidth = resources.getDimensionPixelSize(R.dimen.bz_circle_progress_view_stroke_border).toFloat()
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val progressBounds = RectF()
    private val backgroundBounds = RectF()

    private var progressColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
    private var guideColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
    private var backgroundColor = ContextCompat.getColor(context, android.R.color.transparent)

    private var minProgress = defaultMinProgress

    private var maxProgress = defaultMaxProgress

    private var progress: Int = 0

    private var sweepAngle = 0f

    init {
        // The XML progress goes through setProgress at the end of init, so it gets the same
        // clamping as later calls.
        context.theme.obtainStyledAttributes(attrs, R.styleable.BuzzCircleProgressView, 0, 0).apply {
            minProgress = getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_min_progress, defaultMinProgress)
            maxProgress = getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_max_progress, defaultMaxProgress)
            progress = getInteger(R.styleable.BuzzCircleProgressView_bz_cpv_progress, 0)
            progressColor = getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress, progressColor)
            guideColor = getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_progress_guide, guideColor)
            backgroundColor = getColor(R.styleable.BuzzCircleProgressView_bz_cpv_color_background, backgroundColor)
        }
        progressPaint.apply {
            color = progressColor
            strokeWidth = this@BuzzCircleProgressView.strokeWidth
            style = Paint.Style.STROKE
        }
        guidePaint.apply {
            color = guideColor
            strokeWidth = this@BuzzCircleProgressView.strokeWidth
            style = Paint.Style.STROKE
        }
        backgroundPaint.apply {
            color = backgroundColor
        }
        setProgress(progress)
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.let {
            // With min 0, max 100 and progress 25 this gives 360 × 25 / 100 = 90 degrees; progress
            // below the minimum adds no sweep.
            sweepAngle = 360f * ((progress - minProgress).coerceAtLeast(0).toFloat() / (maxProgress - minProgress).toFloat())
            canvas.drawArc(backgroundBounds, 0f, 360f, true, backgroundPaint)
            canvas.drawArc(progressBounds, 0f, 360f, false, guidePaint)
            // The start angle -90 is twelve o'clock, and positive sweeps run clockwise, so the arc
            // grows from the top.
            canvas.drawArc(progressBounds, -90f, sweepAngle, false, progressPaint)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Both rectangles sit in the top-left square with side min(width, height), so a non-square
        // view draws its circle at the start edge.
        val length = Math.min(width, height)
        // The stroke is centered on the path, so insetting by half a stroke keeps the ring inside
        // the square; side 150 with stroke 8 gives 4 to 146.
        progressBounds.set(0f + strokeWidth / 2, 0f + strokeWidth / 2, length.toFloat() - strokeWidth / 2, length.toFloat() - strokeWidth / 2)
        backgroundBounds.set(0f, 0f, length.toFloat(), length.toFloat())
    }

    fun setProgress(progress: Int) {
        // Values at or below the minimum reset to 0; values at or above the maximum are capped
        this.progress = if (progress <= minProgress) 0
        else if (progress >= maxProgress) maxProgress
        else progress
        invalidate()
    }

    fun setProgressBackgroundColor(@ColorInt backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        backgroundPaint.color = backgroundColor
        invalidate()
    }

    @JvmOverloads
    fun setProgressColor(
            @ColorInt progressColor: Int,
            @ColorInt progressGuideColor: Int = unsetColor
    ) {
        this.progressColor = progressColor
        progressPaint.color = progressColor
        if (progressGuideColor != unsetColor) {
            guideColor = progressGuideColor
            guidePaint.color = progressGuideColor
        }
        invalidate()
    }

    /**
     * Only the range changes here; the stored progress is not re-clamped.
     */
    fun setProgressSettings(min: Int, max: Int) {
        minProgress = min
        maxProgress = max
        invalidate()
    }
}
