/*
 * Reports what two FeedObjectsHolder caches hold for one feed unit, keyed by the config's unit id.
 * On construction it publishes a snapshot of the articles cached in feedHolder. Its has* methods
 * check whether feedHolder or cpsHolder currently hold ads or articles for that unit; a null
 * holder counts as holding nothing. totalReward starts at 0, and no method here changes it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedObjectsHolder;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.List;

public final class FeedViewModel extends ViewModel {
    private final FeedConfig feedConfig;
    private final FeedObjectsHolder feedHolder;
    /**
     * A separate holder for CPS ads; only hasCpsAds reads it.
     */
    private final FeedObjectsHolder cpsHolder;
    private final MutableLiveData<Integer> totalReward;
    private final MutableLiveData<List<NativeArticle>> articles;

    public FeedViewModel(FeedConfig feedConfig, FeedObjectsHolder feedHolder, FeedObjectsHolder cpsHolder) {
        super();
        this.feedConfig = feedConfig;
        this.feedHolder = feedHolder;
        this.cpsHolder = cpsHolder;
        this.totalReward = new MutableLiveData<>(0);
        this.articles = new MutableLiveData<>();
        // Publishes a separate list built from the cached articles, taken once here, so later
        // changes to the holder's collection do not alter it. If the holder, its entry or its
        // articles are missing, articles stays null.
        if (this.feedHolder != null) {
            FeedObjectsHolder.FeedObjects objects = this.feedHolder.get(this.feedConfig.getUnitId());
            if (objects != null) {
                Collection<NativeArticle> cachedArticles = objects.getArticles();
                if (cachedArticles != null) {
                    this.articles.setValue(CollectionsKt.toList(cachedArticles));
                }
            }
        }

    }

    public final MutableLiveData<List<NativeArticle>> getArticles() {
        return this.articles;
    }

    public final MutableLiveData<Integer> getTotalReward() {
        return this.totalReward;
    }

    /**
     * False when the holder, its entry for this unit or its ads are missing, or when the ads are
     * empty.
     */
    public final boolean hasCpsAds() {
        FeedObjectsHolder holder = this.cpsHolder;
        if (holder != null) {
            FeedObjectsHolder.FeedObjects objects = holder.get(this.feedConfig.getUnitId());
            if (objects != null) {
                Collection<NativeAd> ads = objects.getAds();
                if (ads != null && !ads.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean hasFeedAds() {
        FeedObjectsHolder holder = this.feedHolder;
        if (holder != null) {
            FeedObjectsHolder.FeedObjects objects = holder.get(this.feedConfig.getUnitId());
            if (objects != null) {
                Collection<NativeAd> ads = objects.getAds();
                if (ads != null && !ads.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    public final boolean hasFeedArticles() {
        FeedObjectsHolder holder = this.feedHolder;
        if (holder != null) {
            FeedObjectsHolder.FeedObjects objects = holder.get(this.feedConfig.getUnitId());
            if (objects != null) {
                Collection<NativeArticle> articles = objects.getArticles();
                if (articles != null && !articles.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks only at feedHolder; CPS ads in cpsHolder don't count.
     */
    public final boolean hasFeedItems() {
        return this.hasFeedAds() || this.hasFeedArticles();
    }
}
