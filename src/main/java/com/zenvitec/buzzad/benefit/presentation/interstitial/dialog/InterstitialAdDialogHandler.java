/*
 * Loads a single native ad for the unit and, once it arrives, puts it and the caller's config in
 * the shared interstitial data store under the unit id. It then launches the dialog activity,
 * passing only that unit id in the intent. The two shorter show overloads call the three-argument
 * one with a null config and/or a null listener, so the listener may always be absent.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.dialog;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdConfig;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdDataManager;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdHandler;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import java.util.Collections;

public class InterstitialAdDialogHandler extends InterstitialAdHandler {
    private final String unitId;

    public InterstitialAdDialogHandler(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public void show(Context context) {
        show(context, null, null);
    }

    @Override
    public void show(Context context, InterstitialAdConfig interstitialAdConfig) {
        show(context, interstitialAdConfig, null);
    }

    @Override
    public void show(final Context context, final InterstitialAdConfig interstitialAdConfig, final OnInterstitialAdEventListener eventListener) {
        NativeAdLoader nativeAdLoader = new NativeAdLoader(unitId);
        nativeAdLoader.loadAd(new NativeAdLoader.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                // The listener hears about the load before the data is stored and the activity is
                // started. On a load error nothing is stored and no activity opens.
                if (eventListener != null) {
                    eventListener.onAdLoaded();
                }
                // Config and ad are stored before startActivity because the intent carries only
                // the unit id. A null config from the shorter overloads is stored as given.
                InterstitialAdDataManager.getInstance().setConfig(unitId, interstitialAdConfig);
                InterstitialAdDataManager.getInstance().setNativeAds(unitId, Collections.singletonList(ad));
                Intent intent = new Intent(context, InterstitialAdDialog.class);
                intent.putExtra("com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog.EXTRA_UNIT_ID", unitId);
                // Opens the dialog without a window transition animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }

            @Override
            public void onLoadError(AdError adError) {
                if (eventListener != null) {
                    eventListener.onAdLoadFailed(adError);
                }
            }
        }, true);
    }
}
