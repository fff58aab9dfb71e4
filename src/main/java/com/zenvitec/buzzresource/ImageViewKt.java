package com.zenvitec.buzzresource;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public final class ImageViewKt {
    /**
     * @param imageView Target view
     * @param saturation 1.0f is normal, 0.0f is black and white
     */
    public static final void setImageViewSaturation(ImageView imageView, float saturation) {
        // Starts from the identity matrix, so saturation is the only adjustment applied.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        // Replaces any color filter already set on this view.
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
