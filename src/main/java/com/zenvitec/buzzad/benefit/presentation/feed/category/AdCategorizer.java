/*
 * Contract for grouping batches of loaded NativeAds into FeedCategory lists. It gives a default
 * category, the ads of each category and the size of each category's last loaded batch, and has a
 * hook for a failed load.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.List;

/**
 * Sorts loaded ads into feed categories.
 */
public interface AdCategorizer {
    FeedCategory getDefaultCategory();

    int getLastLoadedAdsCount(FeedCategory feedCategory);

    void categorize(List<? extends NativeAd> nativeAds);

    List<FeedCategory> categories();

    List<NativeAd> getAds(FeedCategory feedCategory);

    void onFailedToLoadAds();
}
