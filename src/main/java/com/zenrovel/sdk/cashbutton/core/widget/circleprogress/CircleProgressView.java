/*
 * Holds a value between progressMin and progressMax and draws it as a pie wedge over a full disc,
 * then covers the middle with a smaller disc so only a ring shows. Colour and range setters
 * invalidate at once. The value itself changes only through updateSmoothProgressValue, whose
 * animator moves progressValue frame by frame and hands the clamped target to onCompleted when it
 * ends.
 */
package com.zenrovel.sdk.cashbutton.core.widget.circleprogress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback;

/**
 * A ring that fills clockwise from twelve o'clock in proportion to value / max, around a filled
 * centre. updateSmoothProgressValue animates to the new value and reports the end to the callback.
 */
public final class CircleProgressView extends View {

    private static final long DURATION = 700L;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by each onDraw rather than allocated per frame.
     */
    private final RectF arcRectangle = new RectF();

    private float progressValue;
    private float progressMin;
    private float progressMax = 100f;
    private IProgressCallback progressCallback;
    private ValueAnimator animator;

    public CircleProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.BLUE);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(Color.WHITE);
    }

    public void updateProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void updateProgressCenterColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void updateProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public float getProgressMin() {
        return progressMin;
    }

    public void setProgressMin(float min) {
        progressMin = min;
        invalidate();
    }

    public float getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(float max) {
        progressMax = max;
        invalidate();
    }

    public void setProgressCallback(IProgressCallback callback) {
        progressCallback = callback;
    }

    /**
     * Animates from the current value to the given one, kept within min and max.
     */
    public void updateSmoothProgressValue(Number value) {
        // With min 0 and max 100, 130 becomes 100 and -5 becomes 0.
        final float target = Math.max(progressMin, Math.min(value.floatValue(), progressMax));
        if (animator != null) {
            // End listeners are removed before cancel because cancel also ends the old animation,
            // which would otherwise report its stale target to the callback.
            animator.removeAllListeners();
            animator.cancel();
        }
        // Starts from the current progressValue, which may be mid-animation, so a retarget
        // continues from where the ring is instead of jumping.
        animator = ValueAnimator.ofFloat(progressValue, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progressValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorEventCallback() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target in case the last animated frame fell short of it.
                progressValue = target;
                invalidate();
                if (progressCallback != null) {
                    progressCallback.onCompleted(target);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the shorter side so the circle fits and stays centred in a
        // non-square view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        arcRectangle.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float range = progressMax - progressMin;
        // With min 0, max 100 and value 25, the sweep is 90 degrees, from twelve to three o'clock.
        // An empty or inverted range draws no wedge instead of dividing by zero.
        float sweepAngle = range > 0 ? 360f * (progressValue - progressMin) / range : 0f;
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        // -90 degrees is twelve o'clock, and useCenter true makes a pie slice. The centre disc
        // drawn next, at 80% of the radius, hides the slice's inner part and leaves a ring a fifth
        // of the radius wide.
        canvas.drawArc(arcRectangle, -90f, sweepAngle, true, progressPaint);
        canvas.drawCircle(centerX, centerY, radius * 0.8f, centerPaint);
    }
}
