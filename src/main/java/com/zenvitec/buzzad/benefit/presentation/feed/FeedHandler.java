package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.core.network.ApiException;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.List;

/**
 * Loads a feed's first page before the feed is shown; the feed's ad tab then starts from it.
 */
public final class FeedHandler {
    private final FeedConfig config;

    public interface FeedPreloadListener {
        void onPreloaded();

        void onError(AdError adError);
    }

    public FeedHandler(FeedConfig config) {
        this.config = config;
    }

    /**
     * Nothing to show, ads and articles together, is an error.
     */
    public void preload(final FeedPreloadListener listener) {
        final FeedObjectsLoader loader = new FeedObjectsLoader(config);
        loader.setOnFeedObjectsLoadedListener(new FeedObjectsLoader.OnFeedObjectsLoadedListener() {
            @Override
            public void onFeedObjectsLoaded(List<NativeAd> ads, List<NativeArticle> articles) {
                if (ads.isEmpty() && articles.isEmpty()) {
                    listener.onError(new AdError(new ApiException("Nothing to show")));
                    return;
                }
                Injection.getAdHolder().update(config.getUnitId(), loader, ads, articles);
                listener.onPreloaded();
            }

            @Override
            public void onError(AdError adError) {
                listener.onError(adError);
            }
        });
        // The ad tab's first category holds every ad but the shopping ones.
        loader.load(true, config.isTabUiEnabled() ? AdRevenueType.buildArrayStringExcludingType(AdRevenueType.CPS) : null, null);
    }
}
