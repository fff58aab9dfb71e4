package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A video creative; the click URL answers with the VideoAd to play.
 */
public class CreativeVideo extends Creative {
    public enum TemplateType {
        VERTICAL,
        HORIZONTAL
    }

    @SerializedName("autoplay")
    private String autoplay;

    @SerializedName("template_type")
    private TemplateType templateType;

    /**
     * The name of an AutoplayType.
     */
    public String getAutoplay() {
        return autoplay;
    }

    public TemplateType getTemplateType() {
        return templateType;
    }
}
