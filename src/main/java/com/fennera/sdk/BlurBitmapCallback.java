/*
 * Picasso Target for the second stage of the blurred-background layout: it receives the sharp
 * bitmap and decides whether the dialog may appear. For shortcut ads it first runs
 * CommonUtils.setPalette on the image already in the view. A result of 0xFFFFFF is reported as "No
 * Image" and closes the dialog; any other result reveals the dialog through showBase. Load
 * failures report "No Image" and dismiss, and for shortcut ads they still record the site in
 * BaconDB.
 */
package com.fennera.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fennera.db.BaconDB;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

/**
 * BlurImageCallback.onSuccess stores each instance in the image view's tag, which keeps a strong
 * reference alive while the load runs.
 */
class BlurBitmapCallback implements Target {

    final BlurImageCallback blurCallback;

    BlurBitmapCallback(BlurImageCallback blurImageCallback) {
        blurCallback = blurImageCallback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        try {
            if (blurCallback.fromBacon) {
                // The check reads the drawable already present in imageView from the earlier plain
                // load, not the bitmap passed to this method.
                if (blurCallback.imageView.getDrawable() != null && CommonUtils.setPalette(((BitmapDrawable) blurCallback.imageView.getDrawable()).getBitmap()) == 0xFFFFFF) {
                    if (blurCallback.dialog.adCallback != null) {
                        blurCallback.dialog.adCallback.onLoadedAdInfo(false, "No Image");
                    }
                    // Returning here means the new bitmap is never set on a dialog that is being
                    // closed.
                    blurCallback.dialog.dismiss();
                    return;
                } else {
                    // For shortcut ads renderAd hid the dialog before loading, and this is the
                    // point where it becomes visible.
                    blurCallback.dialog.showBase();
                }
            }

            blurCallback.imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();

            //배경없이 나갈경우 콜백
            if (blurCallback.dialog.adCallback != null) {
                blurCallback.dialog.adCallback.onLoadedAdInfo(false, "No Image");
            }

            blurCallback.dialog.dismiss();
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        if (blurCallback.dialog.adCallback != null) {
            blurCallback.dialog.adCallback.onLoadedAdInfo(false, "No Image");
        }

        // For shortcut ads the site is recorded in BaconDB even though its image failed to load.
        if (blurCallback.fromBacon) {
            BaconDB baconDB = new BaconDB(blurCallback.dialog.context);
            baconDB.insertInstallIcon(blurCallback.title, blurCallback.siteUrl);
        }

        blurCallback.dialog.dismiss();
    }
}
