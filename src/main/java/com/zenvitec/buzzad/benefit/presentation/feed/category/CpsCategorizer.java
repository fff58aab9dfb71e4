/*
 * Sorts a feed's native ads into display categories and keeps only ads whose revenue type resolves
 * to CPS. categorize() walks the loaded list and appends each such ad to the "all" category and to
 * a category named after its product's category string. It also adds ads with spotlighted products
 * to a separate spotlighted bucket, and it counts per category how many ads that call added.
 * categories() and getAds() read the accumulated buckets, while getLastLoadedAdsCount() reports
 * only the counts from the most recent categorize() call. Category display names come from the
 * injected StringFetcher.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Product;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CpsCategorizer implements AdCategorizer {
    private final StringFetcher stringFetcher;
    /**
     * Buckets keyed by FeedCategory, in first-insertion order. categorize() only appends to them
     * and never clears them, so ads pile up across calls until updateAds() replaces a bucket.
     */
    private final Map<FeedCategory, List<NativeAd>> adsByCategory;
    /**
     * Number of ads per category added by the latest categorize() call; it is reset at the start
     * of each call and on load failure.
     */
    private final Map<FeedCategory, Integer> loadedAdCounts;

    public static final Companion Companion = new Companion(null);

    public CpsCategorizer(StringFetcher stringFetcher) {
        Intrinsics.checkParameterIsNotNull(stringFetcher, "stringFetcher");
        this.stringFetcher = stringFetcher;
        adsByCategory = new LinkedHashMap();
        loadedAdCounts = new LinkedHashMap();
    }

    /**
     * A category not yet seen in this round starts its count at 1.
     */
    private final void incrementLoadedAdsCount(FeedCategory feedCategory) {
        Integer num = loadedAdCounts.get(feedCategory);
        if (num != null) {
            loadedAdCounts.put(feedCategory, Integer.valueOf(num.intValue() + 1));
        } else {
            loadedAdCounts.put(feedCategory, 1);
        }
    }

    /**
     * Creates the bucket lazily with the ad as its first element, so this path never leaves an
     * empty bucket behind.
     */
    private final void addAd(FeedCategory feedCategory, NativeAd nativeAd) {
        List list = adsByCategory.get(feedCategory);
        if (list != null) {
            list.add(nativeAd);
        } else {
            adsByCategory.put(feedCategory, CollectionsKt.mutableListOf(nativeAd));
        }
    }

    @Override
    public FeedCategory getDefaultCategory() {
        // A new instance is built on each call, so map lookups with it depend on FeedCategory's
        // equals and hashCode matching an earlier instance.
        return new FeedCategory("all", stringFetcher.getString(R.string.bz_feed_category_all));
    }

    public final FeedCategory getSpotlightedCategory() {
        return new FeedCategory("spotlighted", stringFetcher.getString(R.string.bz_feed_spotlighted_items_title));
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
    public void categorize(List<? extends NativeAd> list) {
        Intrinsics.checkParameterIsNotNull(list, "nativeAds");
        FeedCategory defaultCategory = getDefaultCategory();
        // Only the counts are reset here; ads stored by earlier calls stay in their buckets.
        loadedAdCounts.clear();
        for (NativeAd nativeAd : list) {
            AdRevenueType.Companion companion = AdRevenueType.Companion;
            Ad ad = nativeAd.getAd();
            Intrinsics.checkExpressionValueIsNotNull(ad, "nativeAd.ad");
            // Ads whose revenue type is not CPS are skipped entirely: they are neither stored nor
            // counted.
            if (companion.getAdRevenueTypeFromName(ad.getRevenueType()) == AdRevenueType.CPS) {
                addAd(defaultCategory, nativeAd);
                incrementLoadedAdsCount(defaultCategory);
                Ad ad2 = nativeAd.getAd();
                Intrinsics.checkExpressionValueIsNotNull(ad2, "nativeAd.ad");
                Product product = ad2.getProduct();
                if (product != null) {
                    // The product's category string serves as both id and display name. Example:
                    // three CPS ads, two with product category "fashion" and one of those
                    // spotlighted, give counts all=3 and fashion=2, while the spotlighted bucket
                    // holds one ad with count 0.
                    FeedCategory feedCategory = new FeedCategory(product.getCategory(), product.getCategory());
                    addAd(feedCategory, nativeAd);
                    incrementLoadedAdsCount(feedCategory);
                    if (product.isSpotlighted()) {
                        addAd(getSpotlightedCategory(), nativeAd);
                    }
                }
            }
        }
    }

    @Override
    public List<FeedCategory> categories() {
        FeedCategory defaultCategory = getDefaultCategory();
        // Starts from the bucket keys in insertion order, drops the default and spotlighted
        // entries, then reinserts the default at index 0. As a result "all" always comes first,
        // even when it has no bucket.
        List mutableList = CollectionsKt.toMutableList(adsByCategory.keySet());
        mutableList.remove(defaultCategory);
        mutableList.remove(getSpotlightedCategory());
        mutableList.add(0, defaultCategory);
        return mutableList;
    }

    @Override
    public List<NativeAd> getAds(FeedCategory feedCategory) {
        // Returns the stored list itself rather than a copy; an unknown category yields an empty
        // list.
        List list = adsByCategory.get(feedCategory);
        return list != null ? list : CollectionsKt.emptyList();
    }

    /**
     * Replaces the category's bucket with a mutable copy of the given list; a null category makes
     * this a no-op.
     */
    public final void updateAds(FeedCategory feedCategory, List<? extends NativeAd> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        if (feedCategory != null) {
            adsByCategory.put(feedCategory, CollectionsKt.toMutableList(list));
        }
    }

    /**
     * Builds a new list of the ads in the given category's bucket that have a product flagged as
     * spotlighted, keeping their order. An unknown category yields an empty list.
     */
    public final List<NativeAd> getSpotlightedAds(FeedCategory feedCategory) {
        List<NativeAd> arrayList = new ArrayList<>();

        List<NativeAd> categoryAds = adsByCategory.get(feedCategory);
        if (categoryAds == null) {
            categoryAds = CollectionsKt.emptyList();
        }
        List<NativeAd> adsWithProduct = new ArrayList<>();
        for (NativeAd nativeAd : categoryAds) {
            if (nativeAd.getAd().getProduct() != null) {
                adsWithProduct.add(nativeAd);
            }
        }
        List<NativeAd> spotlightedAds = new ArrayList<>();
        for (NativeAd nativeAd : adsWithProduct) {
            if (nativeAd.getAd().getProduct().isSpotlighted()) {
                spotlightedAds.add(nativeAd);
            }
        }
        for (NativeAd nativeAd : spotlightedAds) {
            arrayList.add(nativeAd);
        }
        return arrayList;
    }

    @Override
    public void onFailedToLoadAds() {
        // After a failed load, clearing makes every category report 0 loaded ads.
        loadedAdCounts.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Resolves string resource ids to text for category display names.
     */
    public interface StringFetcher {
        String getString(int resId);
    }
}
