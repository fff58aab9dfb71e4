/*
 * Gson-mapped extension of CreativeVideo that carries a VAST tag, a click-through target and a
 * click-tracking list. Each is read from its snake_case JSON key and returned by a plain getter.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A video described by a VAST document.
 */
public class CreativeVastVideo extends CreativeVideo {
    @SerializedName("vast_tag")
    public String vastTag;

    @SerializedName("vast_click_through")
    private String vastClickThrough;

    @SerializedName("vast_click_trackings")
    private List<String> vastClickTrackings;

    public String getVastTag() {
        return vastTag;
    }

    public String getVastClickThrough() {
        return vastClickThrough;
    }

    public List<String> getVastClickTrackings() {
        return vastClickTrackings;
    }
}
