/*
 * Loads a batch of native ads for the unit and, when they arrive, stores them with the caller's
 * config in the shared interstitial data store under the unit id. It then opens the bottom-sheet
 * activity, which receives just that unit id. Unlike the dialog handler, the number of ads
 * requested comes from the config. The two shorter show overloads call the three-argument one with
 * nulls for the config and listener.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.sheet;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdConfig;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdDataManager;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdHandler;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import java.util.ArrayList;
import java.util.Collection;

public class InterstitialAdBottomSheetHandler extends InterstitialAdHandler {

    private final String unitId;

    public InterstitialAdBottomSheetHandler(String unitId) {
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
        // adCount stays null when no config is given, and that null goes straight to loadAds,
        // which then decides the count.
        Integer adCount = null;
        if (interstitialAdConfig != null) {
            adCount = interstitialAdConfig.getAdCount();
        }

        nativeAdLoader.loadAds(
                new NativeAdLoader.OnAdsLoadedListener() {

                    @Override
                    public void onAdsLoaded(Collection<NativeAd> nativeAds) {
                        // The listener is told of success before the ads are stored and the
                        // activity is launched. On a load error nothing is stored and no activity
                        // starts.
                        if (eventListener != null) {
                            eventListener.onAdLoaded();
                        }
                        InterstitialAdDataManager.getInstance().setConfig(unitId, interstitialAdConfig);
                        // The received collection is copied into a new ArrayList so the store is
                        // handed a list.
                        InterstitialAdDataManager.getInstance().setNativeAds(unitId, new ArrayList<>(nativeAds));
                        Intent intent = new Intent(context, InterstitialAdBottomSheet.class);
                        intent.putExtra("com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet.EXTRA_UNIT_ID", unitId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onLoadError(AdError adError) {
                        if (eventListener != null) {
                            eventListener.onAdLoadFailed(adError);
                        }
                    }

                }
                , adCount
        );
    }
}
