/*
 * Picasso calls transform() and uses key() to cache each blur radius apart.
 */
package com.fennera.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs an image by shrinking it by the radius over 5 and stretching it back.
 */
public class BlurTransformation implements Transformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For example, radius 25 gives scale 5, so 1000 x 500 shrinks to 200 x 100 and is
        // stretched back; any radius under 10 gives scale 1 and no blur.
        int scale = Math.max(1, radius / 5);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / scale), Math.max(1, source.getHeight() / scale), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        // createScaledBitmap can return its input when the size doesn't change, so only a distinct
        // bitmap is recycled.
        if (small != blurred) small.recycle();
        if (source != blurred) source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        return "blur(" + radius + ")";
    }
}
