/*
 * Gson model of one ad in an ads answer. Gson fills the fields by reflection from the JSON names
 * given in @SerializedName. There are no setters, and missing numbers stay 0.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * One ad of an ads answer.
 */
public class Ad {
    @SerializedName("id")
    private long id;

    /**
     * Kept as the raw string. AdRevenueType.getAdRevenueTypeFromName maps it to a type, ignoring
     * case, and gives null for unknown names.
     */
    @SerializedName("revenue_type")
    private String revenueType;

    @SerializedName("creative")
    @JsonAdapter(Creative.Deserializer.class)
    private Creative creative;

    @SerializedName("product")
    private Product product;

    @SerializedName("click_beacons")
    private Collection<String> clickBeacons;

    @SerializedName("impression_trackers")
    private Collection<String> impressionTrackers;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("call_to_action")
    private String callToAction;

    /**
     * Is 0 when the JSON has no reward. ClickUrlBuilder puts this value into the __reward__ macro.
     */
    @SerializedName("reward")
    private int reward;

    public long getId() {
        return id;
    }

    public String getRevenueType() {
        return revenueType;
    }

    public Creative getCreative() {
        return creative;
    }

    public Product getProduct() {
        return product;
    }

    public Collection<String> getClickBeacons() {
        return clickBeacons;
    }

    public Collection<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public int getReward() {
        return reward;
    }
}
