/*
 * Keeps, for each unit id, the last loaded ads and articles together with the FeedObjectsLoader
 * that continues from them. update replaces a unit's entry whole, get reads it and remove drops
 * it. All three synchronize on the holder, so callers on different threads see complete entries.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The ads and articles a unit's feed has loaded, and the loader that goes on from them, kept for
 * the next time the feed opens.
 */
public final class FeedObjectsHolder {
    private final Map<String, FeedObjects> objectsByUnit = new HashMap<>();

    public static final class FeedObjects {
        private final FeedObjectsLoader feedObjectsLoader;
        private final Collection<NativeAd> ads;
        private final Collection<NativeArticle> articles;

        FeedObjects(FeedObjectsLoader feedObjectsLoader, Collection<NativeAd> ads, Collection<NativeArticle> articles) {
            this.feedObjectsLoader = feedObjectsLoader;
            this.ads = ads;
            this.articles = articles;
        }

        public FeedObjectsLoader getFeedObjectsLoader() {
            return feedObjectsLoader;
        }

        public Collection<NativeAd> getAds() {
            return ads;
        }

        public Collection<NativeArticle> getArticles() {
            return articles;
        }
    }

    /**
     * Returns null when the unit has no entry.
     */
    public synchronized FeedObjects get(String unitId) {
        return objectsByUnit.get(unitId);
    }

    public synchronized void update(String unitId, FeedObjectsLoader loader, Collection<NativeAd> ads, Collection<NativeArticle> articles) {
        // The lists are copied, so later changes to the caller's lists don't reach the stored
        // entry. Null articles are stored as null, while a null ads collection makes the ArrayList
        // copy throw.
        objectsByUnit.put(unitId, new FeedObjects(loader, new ArrayList<>(ads),
                articles == null ? null : new ArrayList<>(articles)));
    }

    public synchronized void remove(String unitId) {
        objectsByUnit.remove(unitId);
    }
}
