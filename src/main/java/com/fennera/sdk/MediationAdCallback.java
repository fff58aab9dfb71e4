/*
 * Turns MediationManager results from a preload into dialog state. A data string is cached in
 * preferences for a later show, an AdapterObject becomes the dialog's mediationAdapter for show to
 * hand off to, and an adapter named "appbacon" goes to requestBaconAd instead. Adapter click,
 * cancel and close events become onClickEvent calls on the dialog's adCallback.
 */
package com.fennera.sdk;

import android.text.TextUtils;

import com.fennera.manager.AdapterObject;
import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.iFenneraMediationCallback;

import org.json.JSONObject;

class MediationAdCallback implements iFenneraMediationCallback {
    final AdDataRunnable runnable;

    MediationAdCallback(AdDataRunnable adDataRunnable) {
        this.runnable = adDataRunnable;
    }

    @Override
    public void onLoadedAdData(String data, AdapterObject adapterObject) {
        // Empty data, or data containing "userid=sampleuser", counts as no fill.
        if (!TextUtils.isEmpty(data) && !data.contains("userid=sampleuser")) {
            try {
                // The name match ignores case. The unit id is set before requestBaconAd because
                // that method reports failure while baconUnitId is empty.
                if (adapterObject.getName().toLowerCase().equals("appbacon")) {
                    runnable.fenneraCallback.dialog.baconUnitId = adapterObject.getUnitId();
                    runnable.fenneraCallback.dialog.requestBaconAd(data);
                    return;
                }

                JSONObject jsonObject = new JSONObject(data);

                JSONObject clientObject = jsonObject.getJSONArray("client").getJSONObject(0);
                // Reads the client's "length" field, not the size of its data array; a missing
                // field gives 0 and is reported as no fill.
                int dataSize = clientObject.optInt("length");
                if (dataSize == 0) {
                    //No Fill..
                    if (runnable.fenneraCallback.dialog.adCallback != null)
                        runnable.fenneraCallback.dialog.adCallback.onLoadedAdInfo(false, "No fill");

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The save time lets fetchAd discard this cache once it is over an hour old.
            SpManager.setString(runnable.fenneraCallback.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", data);
            //광고데이터 갱신 저장한 시간을 기록하여 1시간 경과시 폐기 처리
            SpManager.setLong(runnable.fenneraCallback.dialog.context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());

            // Clearing the adapter makes show use this cached JSON.
            runnable.fenneraCallback.dialog.mediationAdapter = null;
            //Loaded
            if (runnable.fenneraCallback.dialog.adCallback != null)
                runnable.fenneraCallback.dialog.adCallback.onLoadedAdInfo(true, "");
        } else {
            //No Fill..
            if (runnable.fenneraCallback.dialog.adCallback != null)
                runnable.fenneraCallback.dialog.adCallback.onLoadedAdInfo(false, "No fill");
        }
    }

    @Override
    public void onAdAdapter(AdapterObject adapterObject) {
        // Emptying the cache leaves the adapter as the only loaded source, which isLoaded and show
        // check first.
        SpManager.setString(runnable.fenneraCallback.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");

        runnable.fenneraCallback.dialog.mediationAdapter = adapterObject;
        //Loaded
        if (runnable.fenneraCallback.dialog.adCallback != null)
            runnable.fenneraCallback.dialog.adCallback.onLoadedAdInfo(true, "");
    }

    @Override
    public void onAdClicked() {
        if (runnable.fenneraCallback.dialog.adCallback != null)
            runnable.fenneraCallback.dialog.adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
    }

    @Override
    public void onAdCancel() {
        if (runnable.fenneraCallback.dialog.adCallback != null)
            runnable.fenneraCallback.dialog.adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
    }

    @Override
    public void onAdClosed() {
        // Adapter close is reported as a CLOSE click event; onClosed is not called from here.
        if (runnable.fenneraCallback.dialog.adCallback != null)
            runnable.fenneraCallback.dialog.adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
    }

    @Override
    public void onAdFailedToLoad(String error) {
        // The adapter's error text is not passed on; every failure is reported as "No fill".
        if (runnable.fenneraCallback.dialog.adCallback != null)
            runnable.fenneraCallback.dialog.adCallback.onLoadedAdInfo(false, "No fill");
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAppFinish() {
    }
}
