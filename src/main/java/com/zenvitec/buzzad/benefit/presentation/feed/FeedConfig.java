/*
 * Serializable settings for one unit's feed, made through the nested Builder. The builder records
 * the unit id, three optional adapter classes and three flags. FeedConfig copies these and returns
 * them next to fixed values: tab and filter UI on, no close toast, no toolbar, no separator, and
 * the default filter color resources. The build methods create a new adapter on each call, by
 * reflection from the stored class, and fall back to the default ads and articles adapters, or to
 * no header, when no class was set. Storing Class objects instead of adapter instances keeps every
 * field serializable.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.article.ArticleCategory;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;

/**
 * How a unit's feed looks and loads. The feed has an ad tab and a shopping tab with category
 * filters; the adapters and header are given as classes, made anew for each feed.
 */
public final class FeedConfig implements Serializable {
    private final String unitId;
    private final Class<? extends AdsAdapter> adsAdapterClass;
    private final Class<? extends ArticlesAdapter> articlesAdapterClass;
    private final Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass;
    private final boolean articlesEnabled;
    private final boolean imageTypeEnabled;
    private final boolean autoLoadingEnabled;

    private FeedConfig(Builder builder) {
        unitId = builder.unitId;
        adsAdapterClass = builder.adsAdapterClass;
        articlesAdapterClass = builder.articlesAdapterClass;
        feedHeaderViewAdapterClass = builder.feedHeaderViewAdapterClass;
        articlesEnabled = builder.articlesEnabled;
        imageTypeEnabled = builder.imageTypeEnabled;
        autoLoadingEnabled = builder.autoLoadingEnabled;
    }

    /**
     * Uses the class's declared no-argument constructor. A missing or inaccessible constructor, an
     * abstract class, or a constructor that throws all raise a ReflectiveOperationException, which
     * is rethrown as IllegalArgumentException with the cause kept.
     */
    private static <T> T newInstance(Class<? extends T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " needs a no-argument constructor", e);
        }
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Fixed values that no builder setting can change: the close toast is always off, and the tab
     * and filter UI are always on.
     */
    public boolean isCloseToastEnabled() {
        return false;
    }

    public boolean isTabUiEnabled() {
        return true;
    }

    public boolean isFilterUiEnabled() {
        return true;
    }

    public boolean isAutoLoadingEnabled() {
        return autoLoadingEnabled;
    }

    public boolean isArticlesEnabled() {
        return articlesEnabled;
    }

    public boolean isImageTypeEnabled() {
        return imageTypeEnabled;
    }

    /**
     * Null: articles of every category.
     */
    public ArticleCategory[] getArticleCategories() {
        return null;
    }

    /**
     * For every feed the separator color is null, and its height and margin are both 0.
     */
    public Integer getSeparatorColor() {
        return null;
    }

    public int getSeparatorHeight() {
        return 0;
    }

    public int getSeparatorHorizontalMargin() {
        return 0;
    }

    /**
     * These return color resource ids, not resolved color values; a caller must resolve them
     * against a context.
     */
    public int getFilterTextSelectedColor() {
        return R.color.bz_feed_filter_text_selected;
    }

    public int getFilterTextDefaultColor() {
        return R.color.bz_feed_filter_text_default;
    }

    public int getFilterBackgroundSelectedColor() {
        return R.color.bz_feed_filter_background_selected;
    }

    public int getFilterBackgroundDefaultColor() {
        return R.color.bz_feed_filter_background_default;
    }

    /**
     * Null: the feed activity shows no toolbar.
     */
    public FeedToolbarHolder buildFeedToolbarHolder() {
        return null;
    }

    public FeedHeaderViewAdapter buildHeaderViewAdapter() {
        // Returns a new header adapter on each call, or null when no header class was given.
        return feedHeaderViewAdapterClass == null ? null : newInstance(feedHeaderViewAdapterClass);
    }

    public AdsAdapter<?> buildAdsAdapter() {
        // Each call returns a new instance; DefaultAdsAdapter is used when no class was set.
        return adsAdapterClass == null ? new DefaultAdsAdapter() : newInstance(adsAdapterClass);
    }

    public ArticlesAdapter<?> buildArticlesAdapter() {
        return articlesAdapterClass == null ? new DefaultArticlesAdapter() : newInstance(articlesAdapterClass);
    }

    /**
     * The shopping tab's adapter is always DefaultCpsAdsAdapter; the builder has no setting for
     * it.
     */
    public AdsAdapter<AdsAdapter.NativeAdViewHolder> buildCpsAdsAdapter() {
        return new DefaultCpsAdsAdapter();
    }

    /**
     * Null: the tabs show their default error view.
     */
    public FeedErrorViewHolder buildFeedErrorViewHolder() {
        return null;
    }

    /**
     * Every setting except the unit id is optional: adapter classes default to null and the three
     * flags to false.
     */
    public static final class Builder {
        private final String unitId;
        private Class<? extends AdsAdapter> adsAdapterClass;
        private Class<? extends ArticlesAdapter> articlesAdapterClass;
        private Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass;
        private boolean articlesEnabled;
        private boolean imageTypeEnabled;
        private boolean autoLoadingEnabled;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder adsAdapterClass(Class<? extends AdsAdapter> adsAdapterClass) {
            this.adsAdapterClass = adsAdapterClass;
            return this;
        }

        public Builder articlesAdapterClass(Class<? extends ArticlesAdapter> articlesAdapterClass) {
            this.articlesAdapterClass = articlesAdapterClass;
            return this;
        }

        public Builder feedHeaderViewAdapterClass(Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass) {
            this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
            return this;
        }

        public Builder articlesEnabled(boolean articlesEnabled) {
            this.articlesEnabled = articlesEnabled;
            return this;
        }

        public Builder imageTypeEnabled(boolean imageTypeEnabled) {
            this.imageTypeEnabled = imageTypeEnabled;
            return this;
        }

        public Builder autoLoadingEnabled(boolean autoLoadingEnabled) {
            this.autoLoadingEnabled = autoLoadingEnabled;
            return this;
        }

        /**
         * Can be called more than once; each call copies the builder's current values into a new
         * FeedConfig.
         */
        public FeedConfig build() {
            return new FeedConfig(this);
        }
    }
}
