/*
 * Image view that takes its width from the parent and sets its height to keep the drawable's
 * aspect ratio. Without a drawable it measures the usual way.
 */
package com.zenrovel.sdk.cashbutton.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlexImageView extends AppCompatImageView {
    public FlexImageView(@NotNull Context context) {
        this(context, null);
    }

    public FlexImageView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexImageView(@NotNull Context context, @NotNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.getDrawable() != null) {
            int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            Drawable drawable = this.getDrawable();
            Intrinsics.checkNotNullExpressionValue(drawable, "drawable");
            // Holds width times intrinsic height, not a width. The height becomes ceil of that
            // divided by intrinsic width: a width of 300 with a 200×100 drawable gives
            // ceil(300·100/200) = 150.
            float imageWidth = (float) measureWidth * (float) drawable.getIntrinsicHeight();
            Drawable drawable2 = this.getDrawable();
            Intrinsics.checkNotNullExpressionValue(drawable2, "drawable");
            // The height spec is ignored; only the width spec's size is used.
            setMeasuredDimension(
                    measureWidth,
                    (int) Math.ceil(imageWidth / (float) drawable2.getIntrinsicWidth()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
