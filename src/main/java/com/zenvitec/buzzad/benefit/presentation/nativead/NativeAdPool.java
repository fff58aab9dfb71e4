/*
 * Groups NativeAd objects by ad id in one shared instance, each in a list of weak references, so
 * the pool never keeps an ad alive once nothing else holds it. Loaders add each ad they create.
 * iterateAds then visits every live copy of an ad, as the reward path does to mark all copies as
 * taken part. Both methods lock on the pool.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every NativeAd the loaders made, by ad id, so a change to one ad reaches each copy of it. Holds
 * them weakly.
 */
public final class NativeAdPool {
    private static final NativeAdPool INSTANCE = new NativeAdPool();
    private final Map<Long, List<WeakReference<NativeAd>>> ads = new HashMap<>();

    public interface Action {
        void onItem(NativeAd nativeAd);
    }

    public static NativeAdPool getInstance() {
        return INSTANCE;
    }

    synchronized void add(NativeAd nativeAd) {
        long id = nativeAd.getAd().getId();
        // The first copy of an id creates its list. Later copies of the same ad are appended and
        // never replace earlier ones.
        if (!ads.containsKey(id)) {
            ads.put(id, new ArrayList<WeakReference<NativeAd>>());
        }
        ads.get(id).add(new WeakReference<>(nativeAd));
    }

    public synchronized void iterateAds(long adId, Action action) {
        List<WeakReference<NativeAd>> refs = ads.get(adId);
        if (refs == null) {
            return;
        }
        // Uses the iterator so that collected references are removed during the walk. The action
        // runs only on live copies.
        for (Iterator<WeakReference<NativeAd>> it = refs.iterator(); it.hasNext(); ) {
            NativeAd nativeAd = it.next().get();
            if (nativeAd == null) {
                it.remove();
            } else {
                action.onItem(nativeAd);
            }
        }
    }
}
