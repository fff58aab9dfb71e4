/*
 * Describes one row of the CPS feed list: a native ad, a category filter list, a spotlight header,
 * a sort control or a privacy policy row. getViewType() picks the row kind by checking the fields
 * in a fixed order. The Builder produces items with exactly one of the first four fields set. Type
 * ordinals double as the adapter's view type ints.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FeedCpsListItem {
    private final NativeAd nativeAd;
    private final List<String> categories;
    private final Boolean showSpotlighted;
    private final Boolean sort;
    private final boolean showPrivacyPolicy;

    public FeedCpsListItem(NativeAd nativeAd, List<String> categories, Boolean showSpotlighted, Boolean sort, boolean showPrivacyPolicy) {
        this.nativeAd = nativeAd;
        this.categories = categories;
        this.showSpotlighted = showSpotlighted;
        this.sort = sort;
        this.showPrivacyPolicy = showPrivacyPolicy;
    }

    public final NativeAd getNativeAd() {
        return this.nativeAd;
    }

    public final Boolean getShowSpotlighted() {
        return this.showSpotlighted;
    }

    public final Boolean getSort() {
        return this.sort;
    }

    public final boolean getShowPrivacyPolicy() {
        return this.showPrivacyPolicy;
    }

    /**
     * Checks fields in this order: a non-null ad, then categories, then showSpotlighted true, then
     * sort true, then showPrivacyPolicy; with nothing set the row falls back to AD. Any non-null
     * ad yields AD, whatever its revenue type or creative.
     */
    public final int getViewType() {
        int viewType;
        if (this.nativeAd != null) {
            AdRevenueType adRevenueType = AdRevenueType.CPS;
            AdRevenueType.Companion companion = AdRevenueType.Companion;
            Ad ad = this.nativeAd.getAd();
            Intrinsics.checkExpressionValueIsNotNull(ad, "nativeAd.ad");
            if (adRevenueType == companion.getAdRevenueTypeFromName(ad.getRevenueType())) {
                return Type.AD.ordinal();
            }
            Ad ad2 = this.nativeAd.getAd();
            Intrinsics.checkExpressionValueIsNotNull(ad2, "nativeAd.ad");
            viewType = ad2.getCreative() instanceof CreativeSdk ? Type.AD.ordinal() : Type.AD.ordinal();
        } else if (this.categories != null) {
            viewType = Type.FILTER.ordinal();
        } else {
            Boolean spotlighted = this.showSpotlighted;
            // areEqual treats null as not true, so a null flag falls through to the next check.
            if (Intrinsics.areEqual(spotlighted, true)) {
                viewType = Type.SPOTLIGHTED.ordinal();
            } else if (Intrinsics.areEqual(this.sort, true)) {
                viewType = Type.SORT.ordinal();
            } else {
                viewType = this.showPrivacyPolicy ? Type.PRIVACY_POLICY.ordinal() : Type.AD.ordinal();
            }
        }
        return viewType;
    }

    /**
     * Each set bit in mask replaces the matching argument with its default: 1 nativeAd, 2
     * categories, 4 showSpotlighted and 8 sort become null, and 16 sets showPrivacyPolicy to
     * false. Example: mask 16 keeps the first four arguments and forces showPrivacyPolicy to
     * false.
     */
    public FeedCpsListItem(NativeAd nativeAd, List list, Boolean showSpotlighted, Boolean sort, boolean showPrivacyPolicy, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : nativeAd, (mask & 2) != 0 ? null : list, (mask & 4) != 0 ? null : showSpotlighted, (mask & 8) != 0 ? null : sort, (mask & 16) != 0 ? false : showPrivacyPolicy);
    }

    public final List<String> getCategories() {
        return this.categories;
    }

    public FeedCpsListItem() {
        // Mask 31 sets every bit, so all fields take their defaults and getViewType() returns AD.
        this(null, null, null, null, false, 31, null);
    }

    public static final class Builder {
        private NativeAd nativeAd;
        private List<String> categories;
        private Boolean showSpotlighted;
        private Boolean sort;

        /**
         * Every setter calls this first, so only the last setter called before build() takes
         * effect. For example, chaining nativeAd(a).sort() yields a sort row with no ad.
         */
        private final void reset() {
            this.nativeAd = null;
            this.categories = null;
            this.showSpotlighted = null;
            this.sort = null;
        }

        public final Builder nativeAd(NativeAd nativeAd) {
            reset();
            this.nativeAd = nativeAd;
            return this;
        }

        public final Builder categories(List<String> list) {
            reset();
            this.categories = list;
            return this;
        }

        public final Builder sort() {
            reset();
            this.sort = true;
            return this;
        }

        public final Builder showSpotlighted() {
            reset();
            this.showSpotlighted = true;
            return this;
        }

        public final FeedCpsListItem build() {
            NativeAd nativeAd = this.nativeAd;
            // Throws when no setter was called, or when the last one called was given null.
            if (nativeAd == null && this.categories == null && this.showSpotlighted == null && this.sort == null) {
                throw new IllegalArgumentException("cannot build without any data");
            }
            // Mask 16 forces showPrivacyPolicy to false, so builder-made items are never privacy
            // policy rows.
            return new FeedCpsListItem(nativeAd, this.categories, this.showSpotlighted, this.sort, false, 16, null);
        }
    }

    /**
     * Constant order matters: ordinal() values are returned as view types, so reordering or
     * inserting constants changes the ints that existing views are bound to.
     */
    public enum Type {
        AD,
        SPOTLIGHTED,
        FILTER,
        SORT,
        PRIVACY_POLICY
    }
}
