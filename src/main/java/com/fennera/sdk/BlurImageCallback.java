/*
 * Picasso callback for the blurred background load in renderAd's first image layout. On success it
 * starts a second, unblurred load of the same URL into a BlurBitmapCallback target, which makes
 * the show-or-dismiss decision. On error it widens the foreground view to full width and loads the
 * image fit and center-cropped into it.
 */
package com.fennera.sdk;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;

class BlurImageCallback implements Callback {

    final InterstitialDialog dialog;

    /**
     * renderAd passes its whole candidate list, and index is the first entry it accepted, always 2
     * or higher on this path.
     */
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
    public void onSuccess() {
        BlurBitmapCallback target = new BlurBitmapCallback(this);
        // The tag holds the target strongly so the pending load is not dropped before it delivers.
        imageView.setTag(target);
        dialog.imageLoader.load(images[index]).into(target);
    }

    @Override
    public void onError(Exception e) {
        // The cast assumes the view sits inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);
        dialog.imageLoader.load(images[index]).fit().centerCrop().into(imageView);
    }
}
