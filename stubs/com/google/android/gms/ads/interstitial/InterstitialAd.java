// Stand-in for AdMob's InterstitialAd (see MobileAds): once shown, it is dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // No network request is made here, and the context and request are ignored.
        AdLoadCallback.answer(adUnitId, new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        show(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
