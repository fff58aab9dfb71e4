/*
 * Runs after the full-screen shortcut image has loaded. It checks the loaded image with
 * CommonUtils.setPalette, treats 0xFFFFFF as no image (reporting failure and dismissing), and
 * otherwise reveals the hidden dialog and records the site in BaconDB.
 */
package com.fennera.sdk;

import android.graphics.drawable.BitmapDrawable;

import com.fennera.db.BaconDB;

class IconInsertRunnable implements Runnable {
    final IconImageCallback iconCallback;
    IconInsertRunnable(IconImageCallback runnable) {
        this.iconCallback = runnable;
    }

    @Override
    public void run() {
        // The cast expects Picasso to have set a BitmapDrawable on the view.
        if (iconCallback.imageView.getDrawable() != null && CommonUtils.setPalette(((BitmapDrawable) iconCallback.imageView.getDrawable()).getBitmap()) == 0xFFFFFF) {
            if (iconCallback.dialog.adCallback != null) {
                iconCallback.dialog.adCallback.onLoadedAdInfo(false, "No Image");
            }
            iconCallback.dialog.dismiss();
            return;
        } else {
            iconCallback.dialog.showBase();
        }

        // The site is recorded only on the path where the dialog was actually shown.
        BaconDB baconDB = new BaconDB(iconCallback.dialog.context);
        baconDB.insertInstallIcon(iconCallback.title, iconCallback.siteUrl);
    }
}
