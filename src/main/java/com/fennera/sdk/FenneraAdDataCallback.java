/*
 * Receives the result of CommonUtils.requestAdData for one fetchAd call. On success it posts an
 * AdDataRunnable to the main looper, so the caching or rendering runs on the UI thread no matter
 * which thread delivers the result. On failure it passes the error string to adCallback and
 * dismisses the dialog.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.os.Looper;

import com.fennera.sdk.callback.iFenneraCommonAdCallback;

import org.json.JSONObject;

class FenneraAdDataCallback implements iFenneraCommonAdCallback {
    final InterstitialDialog dialog;
    /**
     * True when the request came from loadAd through fetchAd(true); AdDataRunnable then caches the
     * data instead of rendering it.
     */
    final boolean preloadOnly;

    FenneraAdDataCallback(InterstitialDialog interstitialDialog, boolean isPreLoad) {
        this.dialog = interstitialDialog;
        this.preloadOnly = isPreLoad;
    }

    @Override
    public void onLoadedFenneraAdData(boolean success, final JSONObject adObject, String error) {
        if (success) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new AdDataRunnable(this, adObject));
        } else {
            if (dialog.adCallback != null)
                dialog.adCallback.onLoadedAdInfo(false, error);

            dialog.dismiss();
        }
    }
}
