/*
 * Runs on the main thread once ad data has arrived, and either keeps the data for a later show or
 * renders it at once. In preload mode it hands the data to MediationManager when Key.useMediation
 * is set. Otherwise it stores the JSON and its save time in preferences and reports the result
 * through the dialog's adCallback. Outside preload mode it renders straight away and empties the
 * cached copy.
 */
package com.fennera.sdk;

import com.fennera.manager.MediationManager;
import com.fennera.manager.SpManager;

import org.json.JSONObject;

class AdDataRunnable implements Runnable {
    final FenneraAdDataCallback fenneraCallback;
    final JSONObject adObject;

    AdDataRunnable(FenneraAdDataCallback adDataCallback, JSONObject jsonObject) {
        this.fenneraCallback = adDataCallback;
        this.adObject = jsonObject;
    }

    @Override
    public void run() {
        if (fenneraCallback.preloadOnly) {
            if (Key.useMediation) {
                MediationManager mediationManager = new MediationManager(fenneraCallback.dialog.context, adObject, fenneraCallback.dialog.popupType);
                mediationManager.LoadMediation(new MediationAdCallback(this));
            } else {
                // An object with no keys counts as no fill, so nothing is cached and the dialog is
                // left as it is.
                if (adObject.length() == 0) {
                    if (fenneraCallback.dialog.adCallback != null)
                        fenneraCallback.dialog.adCallback.onLoadedAdInfo(false, "No fill");
                } else {
                    // The time saved next to the data lets fetchAd treat the cache as expired once
                    // more than an hour has passed.
                    SpManager.setString(fenneraCallback.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", adObject.toString());
                    //광고데이터 갱신 저장한 시간을 기록하여 1시간 경과시 폐기 처리
                    SpManager.setLong(fenneraCallback.dialog.context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());

                    // Clearing the adapter makes isLoaded and show take the cached-JSON path
                    // instead of handing off to a mediation adapter.
                    fenneraCallback.dialog.mediationAdapter = null;
                    //Loaded
                    if (fenneraCallback.dialog.adCallback != null)
                        fenneraCallback.dialog.adCallback.onLoadedAdInfo(true, "");
                }
            }
        } else {
            fenneraCallback.dialog.renderAd(adObject, false);
            // renderAd works from adObject rather than from preferences, so emptying the cache
            // afterwards only stops a later show from replaying the same ad.
            SpManager.setString(fenneraCallback.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");
        }
    }
}
