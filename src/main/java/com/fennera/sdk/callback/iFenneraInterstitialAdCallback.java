package com.fennera.sdk.callback;

import com.fennera.sdk.Key;

/**
 * The host's listener of an InterstitialDialog.
 */
public interface iFenneraInterstitialAdCallback {
    void onLoadedAdInfo(boolean success, String error);

    void onOpened();

    void onClosed();

    void onClickEvent(Key.INTERSTITIAL_KEYCODE keyCode);
}
