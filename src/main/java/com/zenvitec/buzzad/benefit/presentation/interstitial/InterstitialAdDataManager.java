/*
 * Keeps the latest ads and config set for each unit id in one shared instance. Each method locks
 * on that instance, so a handler's setters and the screen's reads may run on different threads. A
 * later set for the same unit replaces the earlier entry.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the loaded ads and config of a unit from its interstitial handler to the screen that
 * shows them.
 */
public final class InterstitialAdDataManager {
    private static final InterstitialAdDataManager INSTANCE = new InterstitialAdDataManager();
    private final Map<String, InterstitialAdConfig> configs = new HashMap<>();
    private final Map<String, List<NativeAd>> nativeAds = new HashMap<>();

    public static InterstitialAdDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(String unitId, InterstitialAdConfig config) {
        configs.put(unitId, config);
    }

    public synchronized void setNativeAds(String unitId, List<NativeAd> ads) {
        nativeAds.put(unitId, ads);
    }

    /**
     * Returns the stored list itself. A unit with no ads set, or a null id, gets an empty list
     * instead of null.
     */
    public synchronized List<NativeAd> getNativeAds(String unitId) {
        List<NativeAd> ads = nativeAds.get(unitId);
        return ads == null ? Collections.<NativeAd>emptyList() : ads;
    }
}
