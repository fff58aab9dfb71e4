/*
 * Draws one dashed line through the centre of the view, either horizontal or vertical, styled by
 * XML attributes. The constructor reads the dash sizes, colour and orientation once and sets up
 * the paint; onDraw only draws the line. The orientation is compared with the instance field
 * ORIENTATION_HORIZONTAL, so any other value draws a vertical line.
 */
package com.zenrovel.sdk.cashbutton.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrovel.sdk.cashbutton.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DividerView extends View {

    /**
     * These fields start at 0 and 1 before the constructor body runs, so the default orientation
     * read there is 0. Changing ORIENTATION_HORIZONTAL later changes which stored orientation
     * counts as horizontal in onDraw.
     */
    private int ORIENTATION_HORIZONTAL = 0;
    private int ORIENTATION_VERTICAL = 1;

    private final int dashGap;
    private final int dashLength;
    private final int dashThickness;
    private final int color;
    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        try {
            // If an attribute is missing, the defaults are a 5 px dash, a 5 px gap, a 3 px stroke
            // and black.
            this.dashGap = ta.getDimensionPixelSize(R.styleable.DividerView_ldv_dashGap, 5);
            this.dashLength = ta.getDimensionPixelSize(R.styleable.DividerView_ldv_dashLength, 5);
            this.dashThickness = ta.getDimensionPixelSize(R.styleable.DividerView_ldv_dashThickness, 3);
            this.color = ta.getColor(R.styleable.DividerView_ldv_color, Color.BLACK);
            this.orientation = ta.getInt(R.styleable.DividerView_ldv_orientation, getORIENTATION_HORIZONTAL());
            this.paint.setColor(this.color);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) this.dashThickness);
            // The pattern alternates dash then gap with phase 0, so the line starts with a full
            // dash.
            this.paint.setPathEffect(
                    new DashPathEffect(
                            new float[]{this.dashLength, this.dashGap},
                            0.0f
                    )
            );
        } finally {
            // Recycling in finally returns the array even if a read throws.
            ta.recycle();
        }
    }

    public DividerView(Context context, AttributeSet attrs, int defStyle, DefaultConstructorMarker $constructor_marker) {
        this(context, (defStyle & 2) != 0 ? null : attrs);
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        if (this.orientation == this.getORIENTATION_HORIZONTAL()) {
            // A view 10 px tall gives y = 5. The stroke is centred on that line, so a 3 px stroke
            // covers 3.5 to 6.5 across the full width.
            float y = (float) getHeight() * 0.5F;
            if (canvas != null) {
                canvas.drawLine(
                        0.0f, y,
                        (float) this.getWidth(), y,
                        this.paint
                );
            }
        } else {
            // Any orientation other than the horizontal value, including 1, draws a line down the
            // centre: a width of 20 gives x = 10.
            float x = (float) getWidth() * 0.5F;
            if (canvas != null) {
                canvas.drawLine(
                        x, 0.0f,
                        x, (float) this.getHeight(),
                        this.paint
                );
            }
        }
    }

    public final int getORIENTATION_HORIZONTAL() {
        return this.ORIENTATION_HORIZONTAL;
    }

    public final void setORIENTATION_HORIZONTAL(int value) {
        this.ORIENTATION_HORIZONTAL = value;
    }

    public final int getORIENTATION_VERTICAL() {
        return this.ORIENTATION_VERTICAL;
    }

    public final void setORIENTATION_VERTICAL(int value) {
        this.ORIENTATION_VERTICAL = value;
    }

}
