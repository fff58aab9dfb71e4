/*
 * Loads a feed's ads and, when the config enables them, its articles in parallel, then hands both
 * lists to a one-shot listener once both have arrived. Each load clears the previous results and
 * takes a new generation number, and callbacks from an older load are dropped. notifyIfLoaded
 * chooses between success and error and then clears the listener, so the listener must be set
 * again before each load.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.annotation.VisibleForTesting;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoaderParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeedObjectsLoader {
    private final FeedConfig config;
    private NativeAdLoader adLoader;
    private NativeArticleLoader articleLoader;
    private List<NativeAd> ads;
    private List<NativeArticle> articles;
    private AdError adError;
    private AdError articleError;
    private OnFeedObjectsLoadedListener listener;
    /**
     * Raised by every load; callbacks compare their captured value with it, so if load A takes 1
     * and load B takes 2, A's late result carrying 1 is ignored.
     */
    private int loadGeneration;

    public FeedObjectsLoader(FeedConfig config) {
        this(new NativeAdLoader(config.getUnitId()), new NativeArticleLoader(config.getUnitId()), config);
    }

    @VisibleForTesting
    public FeedObjectsLoader(NativeAdLoader nativeAdLoader, NativeArticleLoader nativeArticleLoader, FeedConfig config) {
        this.adLoader = nativeAdLoader;
        this.articleLoader = nativeArticleLoader;
        this.config = config;
    }

    /**
     * Load ads and articles.
     */
    public void load() {
        load(true);
    }

    /**
     * Load ads and articles.
     */
    public void load(boolean invalidate) {
        // Passes null for both the revenue types and the CPS category.
        load(invalidate, null, null);
    }

    /**
     * Loads ads and articles. When both have finished loading, the
     * OnFeedObjectsLoadedListener that you specified via
     * {@link FeedObjectsLoader#setOnFeedObjectsLoadedListener} is called.
     *
     * @param invalidate       whether to ignore the cached values
     * @param revenueTypeValue revenue types for the ads
     * @param categoryValue    category for CPS ads
     */
    public void load(boolean invalidate, String revenueTypeValue,
                     String categoryValue) {
        // Clearing to null makes notifyIfLoaded wait for both results of this load instead of
        // reusing old ones.
        final int generation = ++loadGeneration;
        this.ads = null;
        this.articles = null;
        this.adError = null;
        this.articleError = null;

        if (config.isArticlesEnabled()) {
            articleLoader.loadArticles(new NativeArticleLoader.OnArticlesLoadedListener() {
                @Override
                public void onArticlesLoaded(Collection<NativeArticle> nativeArticles) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    articles = new ArrayList<>(nativeArticles);
                    notifyIfLoaded();
                }

                @Override
                public void onLoadError(AdError adError) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    // A failed article load still counts as arrived, with an empty list, so the ad
                    // result can be delivered.
                    articles = new ArrayList<>();
                    articleError = adError;
                    notifyIfLoaded();
                }
            }, 30, config.getArticleCategories(), invalidate);
        } else {
            // With articles disabled the list is ready at once, and only the ad result is awaited.
            this.articles = new ArrayList<>();
        }

        adLoader.loadAds(new NativeAdLoader.OnAdsLoadedListener() {
                             @Override
                             public void onAdsLoaded(Collection<NativeAd> nativeAds) {
                                 if (generation != loadGeneration) {
                                     return;
                                 }
                                 ads = new ArrayList<>(nativeAds);
                                 notifyIfLoaded();
                             }

                             @Override
                             public void onLoadError(AdError adError) {
                                 if (generation != loadGeneration) {
                                     return;
                                 }
                                 // Failed ads count as arrived with an empty list; notifyIfLoaded
                                 // decides whether this becomes an error.
                                 ads = new ArrayList<>();
                                 FeedObjectsLoader.this.adError = adError;
                                 notifyIfLoaded();
                             }
                         }, new NativeAdLoaderParams.Builder()
                                 .count(null)
                                 .imageTypesEnabled(config.isImageTypeEnabled())
                                 .refresh(invalidate)
                                 .sdkTypeEnabled(true)
                                 .revenueTypes(revenueTypeValue)
                                 .cpsCategory(categoryValue).build()
        );
    }

    private void notifyIfLoaded() {
        // Results stay stored while no listener is set; only a result callback triggers delivery,
        // so a listener set after both results arrived is not called.
        if (listener == null || ads == null || articles == null) {
            return;
        }

        // An error is reported only when ads failed and articles are disabled or also failed; ads
        // failing beside 5 loaded articles gives success with an empty ad list and those 5
        // articles, and when both fail only the ad error is passed on.
        if (adError != null && (!config.isArticlesEnabled() || articleError != null)) {
            listener.onError(adError);
            // Clearing the listener makes each registration one-shot.
            listener = null;
        } else {
            listener.onFeedObjectsLoaded(ads, articles);
            listener = null;
        }
    }

    public void setOnFeedObjectsLoadedListener(OnFeedObjectsLoadedListener listener) {
        this.listener = listener;
    }

    public interface OnFeedObjectsLoadedListener {
        void onFeedObjectsLoaded(List<NativeAd> ads, List<NativeArticle> articles);

        void onError(AdError adError);
    }
}
