package com.zenvitec.buzzad.benefit.presentation.feed.category;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.presentation.feed.R;

import java.util.Arrays;
import java.util.List;

/**
 * The filters of the feed's ad tab, each by the revenue types of its ads: all but shopping ads,
 * and the ads that pay for an action.
 */
public enum CategoryType {
    ALL(R.string.bz_feed_category_all, AdRevenueType.CPC, AdRevenueType.CPM, AdRevenueType.CPA, AdRevenueType.CPI, AdRevenueType.CPE),
    ACTION(R.string.bz_feed_category_action, AdRevenueType.CPA, AdRevenueType.CPI, AdRevenueType.CPE);

    private final int resourceId;
    private final List<AdRevenueType> revenueTypes;

    CategoryType(int resourceId, AdRevenueType... revenueTypes) {
        this.resourceId = resourceId;
        this.revenueTypes = Arrays.asList(revenueTypes);
    }

    public int getResourceId() {
        return resourceId;
    }

    public List<AdRevenueType> getRevenueTypes() {
        return revenueTypes;
    }

    /**
     * Null when no category has the name.
     */
    public static CategoryType getCategoryTypeFromName(String name) {
        for (CategoryType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
