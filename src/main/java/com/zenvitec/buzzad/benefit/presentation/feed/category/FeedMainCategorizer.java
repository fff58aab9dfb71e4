/*
 * Groups native ads into the categories defined by CategoryType by matching each ad's revenue type
 * against each category's set of revenue types. categorize() places an ad into every category
 * whose set contains its type, so one ad can appear in several buckets. It also records per
 * category how many ads the latest call added. categories() lists the categories that have
 * buckets, in CategoryType declaration order, and getAds() returns a bucket's contents; display
 * names come from the injected StringFetcher.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedMainCategorizer implements AdCategorizer {
    private final StringFetcher stringFetcher;
    private final Map<FeedCategory, List<NativeAd>> adsByCategory;
    private final Map<FeedCategory, Integer> loadedAdCounts;

    public FeedMainCategorizer(StringFetcher stringFetcher) {
        Intrinsics.checkParameterIsNotNull(stringFetcher, "stringFetcher");
        this.stringFetcher = stringFetcher;
        adsByCategory = new LinkedHashMap();
        loadedAdCounts = new LinkedHashMap();
    }

    private final void incrementLoadedAdsCount(FeedCategory feedCategory) {
        Integer num = loadedAdCounts.get(feedCategory);
        if (num != null) {
            loadedAdCounts.put(feedCategory, Integer.valueOf(num.intValue() + 1));
        } else {
            loadedAdCounts.put(feedCategory, 1);
        }
    }

    private final void addAd(FeedCategory feedCategory, NativeAd nativeAd) {
        List list = adsByCategory.get(feedCategory);
        if (list != null) {
            list.add(nativeAd);
        } else {
            adsByCategory.put(feedCategory, CollectionsKt.mutableListOf(nativeAd));
        }
    }

    @Override
    public void categorize(List<? extends NativeAd> list) {
        Intrinsics.checkParameterIsNotNull(list, "nativeAds");
        // Only the counts are reset; ads from earlier calls remain in their buckets.
        loadedAdCounts.clear();
        for (NativeAd nativeAd : list) {
            AdRevenueType.Companion companion = AdRevenueType.Companion;
            Ad ad = nativeAd.getAd();
            Intrinsics.checkExpressionValueIsNotNull(ad, "ad.ad");
            AdRevenueType fromName = companion.getAdRevenueTypeFromName(ad.getRevenueType());
            // Ads whose revenue type name does not resolve to a known AdRevenueType are skipped.
            if (fromName != null) {
                for (CategoryType categoryType : CategoryType.values()) {
                    // The FeedCategory is rebuilt for every ad and category pair, using the enum
                    // constant name as id and the resolved resource string as display name.
                    FeedCategory feedCategory = new FeedCategory(categoryType.name(), stringFetcher.getString(categoryType.getResourceId()));
                    if (categoryType.getRevenueTypes().contains(fromName)) {
                        addAd(feedCategory, nativeAd);
                        incrementLoadedAdsCount(feedCategory);
                    }
                }
            }
        }
    }

    @Override
    public int getLastLoadedAdsCount(FeedCategory feedCategory) {
        Integer num = loadedAdCounts.get(feedCategory);
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }

    @Override
    public void onFailedToLoadAds() {
        loadedAdCounts.clear();
    }

    @Override
    public List<FeedCategory> categories() {
        ArrayList<CategoryType> arrayList = new ArrayList<>();

        // Walks CategoryType in declaration order and keeps the types that have a bucket, so the
        // result follows enum order rather than insertion order.
        for (CategoryType categoryType : CategoryType.values()) {
                if (adsByCategory.keySet().contains(new FeedCategory(categoryType.name(), stringFetcher.getString(categoryType.getResourceId())))) {
                    arrayList.add(categoryType);
                }

        }
        // collectionSizeOrDefault returns the list's size here, and it is used only as the initial
        // capacity.
        List<FeedCategory> categoryList = new ArrayList<FeedCategory>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (CategoryType categoryType2 : arrayList) {
            FeedCategory feedCategory = new FeedCategory(categoryType2.name(), stringFetcher.getString(categoryType2.getResourceId()));
            categoryList.add(feedCategory);
        }
        // With no buckets at all, the result still holds the default category, so callers never
        // receive an empty list.
        return categoryList.isEmpty() ? CollectionsKt.listOf(getDefaultCategory()) : categoryList;
    }

    @Override
    public FeedCategory getDefaultCategory() {
        return new FeedCategory(CategoryType.ALL.name(), stringFetcher.getString(CategoryType.ALL.getResourceId()));
    }

    @Override
    public List<NativeAd> getAds(FeedCategory feedCategory) {
        // Returns the stored list itself; an unknown category gives an empty list.
        List list = adsByCategory.get(feedCategory);
        return list != null ? list : CollectionsKt.emptyList();
    }

    /**
     * Filters the given list to ads whose revenue type is among those of CategoryType.ALL,
     * preserving order and leaving stored buckets and counts untouched.
     */
    public final List<NativeAd> getDefaultAdsFromList(List<? extends NativeAd> list) {
        Intrinsics.checkParameterIsNotNull(list, "nativeAds");
        ArrayList arrayList = new ArrayList();

        for (NativeAd nativeAd : list) {
            AdRevenueType.Companion companion = AdRevenueType.Companion;
            Ad ad = nativeAd.getAd();
            Intrinsics.checkExpressionValueIsNotNull(ad, "nativeAd.ad");
            AdRevenueType fromName = companion.getAdRevenueTypeFromName(ad.getRevenueType());
            if (fromName != null && CategoryType.ALL.getRevenueTypes().contains(fromName)) {
                arrayList.add(nativeAd);
            }
        }
        return arrayList;
    }

    public interface StringFetcher {
        String getString(int resId);
    }
}
