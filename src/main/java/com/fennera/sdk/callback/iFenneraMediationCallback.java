package com.fennera.sdk.callback;

import com.fennera.manager.AdapterObject;

/**
 * Results of MediationManager.LoadMediation and of the ad an adapter shows.
 */
public interface iFenneraMediationCallback {
    /** An adapter that serves ad data: the data and the adapter that gave it. */
    void onLoadedAdData(String data, AdapterObject adapter);

    /** An adapter that loaded an ad of its own, which its show() displays. */
    void onAdAdapter(AdapterObject adapter);

    void onAdFailedToLoad(String error);

    void onAdImpression();

    void onAdCancel();

    void onAdClicked();

    void onAdClosed();

    void onAppFinish();
}
