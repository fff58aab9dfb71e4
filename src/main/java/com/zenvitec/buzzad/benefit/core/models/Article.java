/*
 * Gson model of one content article. Gson fills the fields from the JSON names in @SerializedName,
 * and there are no setters. It has the same id, title, description and icon fields as Ad, but no
 * revenue type, reward or trackers.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * One content article of an articles answer.
 */
public class Article {
    @SerializedName("id")
    private long id;

    @SerializedName("creative")
    @JsonAdapter(Creative.Deserializer.class)
    private Creative creative;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("icon_url")
    private String iconUrl;

    public long getId() {
        return id;
    }

    public Creative getCreative() {
        return creative;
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
}
