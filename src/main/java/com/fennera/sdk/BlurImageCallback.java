package com.fennera.sdk;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import f.a.l_2;

/**
 * Follows the blurred background load. On success it fetches the same image as a bitmap for the
 * sharp view. On failure it widens the sharp view to full width and loads the image straight in.
 */
class BlurImageCallback implements l_2 {

    final InterstitialDialog dialog;

    final String[] images;
    final int index;
    final boolean fromBacon;
    final ImageView imageView;
    final String title;
    final String siteUrl;

    BlurImageCallback(InterstitialDialog dialog, final String[] images, int index, boolean fromBacon, ImageView imageView, String title, String siteUrl) {
        this.dialog = dialog;

        this.images = images;
        this.index = index;
        this.fromBacon = fromBacon;
        this.imageView = imageView;
        this.title = title;
        this.siteUrl = siteUrl;
    }

    @Override
    public void a() {
        dialog.imageLoader.a(images[index]).a(new BlurBitmapCallback(this));
    }

    @Override
    public void a(Throwable e) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);
        dialog.imageLoader.a(images[index]).a().d().a(imageView);
    }
}
