// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: loads ads for one placement. This stand-in has no ad server, so every load ends in
// onAdLoadError.
package com.kakao.adfit.ads.na;

import android.content.Context;

public class AdFitNativeAdLoader {
    public static final Companion Companion = new Companion();

    public void loadAd(AdFitNativeAdRequest request, AdLoadListener listener) {
        listener.onAdLoadError(NO_AD);
    }

    /** The error code this stand-in reports: no ad to give. */
    public static final int NO_AD = 1;

    public interface AdLoadListener {
        void onAdLoaded(AdFitNativeAdBinder binder);

        void onAdLoadError(int errorCode);
    }

    public static final class Companion {
        public AdFitNativeAdLoader create(Context context, String adUnitId) {
            return new AdFitNativeAdLoader();
        }
    }
}
