/*
 * Draws a filled circle in a configurable background color and cuts a pie-shaped wedge out of it
 * with a CLEAR-mode paint, so the wedge becomes transparent. The wedge starts at twelve o'clock
 * and sweeps clockwise by progressValue/progressMax of a full turn. onMeasure sets the center,
 * radius and arc bounds that onDraw reads. updateSmoothProgressValue animates progressValue
 * through a private Property, replacing any running animator, and calls back when it ends.
 */
package com.zenrovel.sdk.cashbutton.core.widget.circleprogress;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearProgressView extends View {

    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 puts the wedge's first edge
     * at the top.
     */
    private float angleFrom = -90f;
    private int backgroundPaintColor;
    private RectF arcRectangle;
    private Paint backgroundPaint;
    private Paint progressPaint;

    private float progressValue;
    private float progressMin;
    private float progressMax = 100f;
    private ObjectAnimator progressAnimator;

    /**
     * Lets ObjectAnimator read and write progressValue directly; set goes through
     * setProgressValue, so each frame is clamped and triggers a redraw.
     */
    private static final Property<ClearProgressView, Float> PROGRESS_VALUE =
            new Property<ClearProgressView, Float>(Float.class, "ProgressValue") {
                @Override
                public Float get(ClearProgressView view) {
                    return view.progressValue;
                }

                @Override
                public void set(ClearProgressView view, Float value) {
                    view.setProgressValue(value);
                }
            };

    private float radius;
    private float centerX;
    private float centerY;

    public ClearProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.WHITE);

        backgroundPaintColor = Color.BLACK;

        arcRectangle = new RectF();

        // paints the progress arc as a transparent hole in the background circle
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ClearProgressView, 0, 0);
        initializeViews(typedArray);
    }

    private void initializeViews(TypedArray typedArray) {
        try {
            // software layer
            setLayerType(1, null);

            // Keeps black when the attribute is absent from the layout.
            this.backgroundPaintColor = typedArray.getColor(
                    R.styleable.ClearProgressView_cpv_background_color,
                    this.backgroundPaintColor);
        } finally {
            typedArray.recycle();
        }

        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setColor(this.backgroundPaintColor);
    }

    private void setProgressValue(float value) {
        // Clamps only from above, so with max 100 a value of 130 becomes 100, while values below
        // progressMin pass through unchanged.
        progressValue = Math.min(value, progressMax);
        invalidate();
    }

    public float getProgressMax() {
        return progressMax;
    }

    public float getProgressMin() {
        return progressMin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With progress 25 and max 100 the sweep is 360*25/100 = 90 degrees, a quarter wedge from
        // twelve to three o'clock.
        float sweepAngle = 360 * progressValue / progressMax;
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        canvas.drawArc(arcRectangle, angleFrom, sweepAngle, true, progressPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        // The radius comes from the shorter side, but the arc oval spans the full measured box.
        // For a 200x100 view the radius is 50 at (100,50), while the wedge is cut from a 200x100
        // oval.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
        // This is integer division before widening, so a width of 101 gives a center of 50, not
        // 50.5.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        arcRectangle.set(0f, 0f, 2 * centerX, 2 * centerY);
    }

    public void setProgressMax(float max) {
        // The current progressValue is not re-clamped here. If max drops below it, the sweep
        // exceeds 360 until the next value is set.
        progressMax = max;
        invalidate();
    }

    public void setProgressMin(float min) {
        progressMin = min;
        invalidate();
    }

    public void updateSmoothProgressValue(float prev, float value, long duration, final Function0<Unit> callback) {
        // Jumps straight to prev, clamped, so the animation starts there rather than wherever an
        // earlier one stopped.
        setProgressValue(prev);
        Animation animation = getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        if (progressAnimator != null) {
            // cancel() also fires onAnimationEnd, so listeners are removed first to keep the old
            // animation's callback from running.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, PROGRESS_VALUE, progressValue, value);
        progressAnimator = objectAnimator;
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new AnimatorEventCallback() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Runs once this animator finishes or is cancelled outside this method. A null
                // callback throws here instead of at the call.
                callback.invoke();
            }
        });
        objectAnimator.start();
    }

}
