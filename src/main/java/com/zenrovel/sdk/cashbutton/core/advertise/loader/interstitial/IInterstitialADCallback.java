/*
 * Callback for interstitial ad events: loaded, opened, closed, and failed with a message.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.interstitial;

public interface IInterstitialADCallback {
    void onLoaded();

    void onOpened();

    void onClosed();

    void ondFailed(String message);
}
