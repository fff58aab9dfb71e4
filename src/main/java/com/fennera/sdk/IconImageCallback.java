/*
 * Picasso callback for the full-screen image that renderAd loads for shortcut ads. On success it
 * defers the show-or-dismiss decision to an IconInsertRunnable. On error it reports "No Image",
 * dismisses the dialog and, for shortcut ads, records the site in BaconDB.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.widget.ImageView;

import com.fennera.db.BaconDB;

import com.squareup.picasso.Callback;

class IconImageCallback implements Callback {

    final InterstitialDialog dialog;

    final ImageView imageView;
    final String title;
    final String siteUrl;
    final boolean fromBacon;

    IconImageCallback(InterstitialDialog dialog, final ImageView imageView, String title, String siteUrl, boolean fromBacon) {
        this.dialog = dialog;

        this.imageView = imageView;
        this.title = title;
        this.siteUrl = siteUrl;
        this.fromBacon = fromBacon;
    }

    @Override
    public void onSuccess() {
        try {
            // A Handler built with no Looper argument binds to the calling thread's looper, so the
            // check runs on a later pass of that same looper.
            Handler handler = new Handler();
            IconInsertRunnable runnable = new IconInsertRunnable(this);
            handler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();

            //배경없이 나갈경우 콜백
            if (dialog.adCallback != null) {
                dialog.adCallback.onLoadedAdInfo(false, "No Image");
            }

            dialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        if (dialog.adCallback != null) {
            dialog.adCallback.onLoadedAdInfo(false, "No Image");
        }

        dialog.dismiss();

        if (fromBacon) {
            BaconDB baconDB = new BaconDB(dialog.context);
            baconDB.insertInstallIcon(title, siteUrl);
        }
    }
}
