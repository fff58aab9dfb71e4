package com.zenvitec.buzzad.benefit.presentation.interstitial;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.ad.AdError;

/**
 * Defines two styles ({@link Type}) of interstitial ads: pop-up dialog and bottom sheet.
 * Ad content is loaded using {@link com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader}.
 */
public abstract class InterstitialAdHandler {
    /**
     * In both handlers here, this shows the ad with no config and no listener.
     */
    public abstract void show(Context context);

    /**
     * Loads the ad content and shows it with the given config.
     */
    public abstract void show(Context context, InterstitialAdConfig interstitialAdConfig);

    /**
     * Notified when the ad content is loaded or fails to load.
     */
    public interface OnInterstitialAdEventListener {
        /**
         * In the handlers here, this is called before the ad screen is started.
         */
        void onAdLoaded();

        /**
         * When loading fails, no ad screen is started.
         */
        void onAdLoadFailed(AdError error);
    }

    /**
     * The listener may be null. Neither callback fires until the loader reports back.
     */
    public abstract void show(Context context, InterstitialAdConfig interstitialAdConfig, OnInterstitialAdEventListener eventListener);

    /**
     * Closing the ad.
     */
    public static void close(Context context) {
        InterstitialAdEventManager.close();
    }

    public enum Type {
        /**
         * Shows the ad in pop-up dialog.
         */
        Dialog,
        /**
         * Shows the ad in the bottom sheet.
         */
        BottomSheet
    }
}
