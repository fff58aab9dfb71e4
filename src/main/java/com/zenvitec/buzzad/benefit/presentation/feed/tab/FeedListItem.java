/*
 * Describes one row of the main feed list (an article, a native ad, a category filter or a privacy
 * policy row) and maps it to a view type int through Type ordinals. getViewType() checks the
 * fields in a fixed order, so when several are set the earliest one decides.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FeedListItem {
    private final List<String> categories;
    private final NativeAd nativeAd;
    private final NativeArticle nativeArticle;
    private final boolean showPrivacyPolicy;

    public FeedListItem(NativeAd nativeAd, NativeArticle nativeArticle, List<String> categories, boolean showPrivacyPolicy) {
        this.nativeAd = nativeAd;
        this.nativeArticle = nativeArticle;
        this.categories = categories;
        this.showPrivacyPolicy = showPrivacyPolicy;
    }

    public final NativeAd getNativeAd() {
        return this.nativeAd;
    }

    public final NativeArticle getNativeArticle() {
        return this.nativeArticle;
    }

    public final List<String> getCategories() {
        return this.categories;
    }

    public final boolean getShowPrivacyPolicy() {
        return this.showPrivacyPolicy;
    }

    /**
     * Checks in this order: article, then ad, then categories, then privacy policy, else AD. An ad
     * whose revenue type resolves to CPS maps to CPS; otherwise a CreativeSdk creative maps to SDK
     * and any other creative to AD.
     */
    public final int getViewType() {
        int viewType;
        if (this.nativeArticle != null) {
            return Type.ARTICLE.ordinal();
        }
        NativeAd currentAd = this.nativeAd;
        if (currentAd != null) {
            AdRevenueType adRevenueType = AdRevenueType.CPS;
            AdRevenueType.Companion companion = AdRevenueType.Companion;
            Ad ad = currentAd.getAd();
            Intrinsics.checkExpressionValueIsNotNull(ad, "nativeAd.ad");
            if (adRevenueType == companion.getAdRevenueTypeFromName(ad.getRevenueType())) {
                viewType = Type.CPS.ordinal();
            } else {
                Ad ad2 = this.nativeAd.getAd();
                Intrinsics.checkExpressionValueIsNotNull(ad2, "nativeAd.ad");
                viewType = ad2.getCreative() instanceof CreativeSdk ? Type.SDK.ordinal() : Type.AD.ordinal();
            }
        } else if (this.categories != null) {
            viewType = Type.FILTER.ordinal();
        } else {
            viewType = this.showPrivacyPolicy ? Type.PRIVACY_POLICY.ordinal() : Type.AD.ordinal();
        }
        return viewType;
    }

    /**
     * Mask bits 1, 2 and 4 replace nativeAd, nativeArticle and categories with null, and bit 8
     * sets showPrivacyPolicy to false. The no-arg constructor passes 15, so every field takes its
     * default and the view type is AD.
     */
    public FeedListItem(NativeAd nativeAd, NativeArticle nativeArticle, List list, boolean showPrivacyPolicy, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : nativeAd, (mask & 2) != 0 ? null : nativeArticle, (mask & 4) != 0 ? null : list, (mask & 8) != 0 ? false : showPrivacyPolicy);
    }

    public FeedListItem() {
        this(null, null, null, false, 15, null);
    }

    /**
     * Ordinals are used as view type ints, so the constant order must stay stable.
     */
    public enum Type {
        AD,
        CPS,
        ARTICLE,
        SDK,
        FILTER,
        PRIVACY_POLICY
    }
}
