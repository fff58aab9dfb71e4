/*
 * Collects the fields of one native ad creative through getter and setter pairs, then turns them
 * into a map with build. Callers, such as a configuration block passed to CreativePool, set only
 * the fields they need, and every other field keeps its default, so build always yields the same
 * fifteen keys. build reads only the private fields, not entries of the inherited HashMap. Each
 * call returns a new map, so setting fields afterwards does not change maps already built.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class CreativeNativeBuilder extends HashMap<String, Object> {
    /**
     * Preset to "NATIVE", the value that sets this creative apart from the "VIDEO" one made by
     * CreativeVideoBuilder; a caller may still overwrite it.
     */
    private String type = "NATIVE";
    /**
     * String fields start as empty strings rather than null, and their setters reject null, so
     * every string value that build emits is non-null.
     */
    private String landingType = "";
    private String adchoiceUrl = "";
    /**
     * Defaults to false when the setter is never called.
     */
    private boolean filterable;
    private String callToAction = "";
    private String shortActionDescription = "";
    private String clickUrl = "";
    private String imageUrl = "";
    private String iconUrl = "";
    /**
     * Width and height default to 0 when unset; no range is checked, so negative numbers pass
     * through to build unchanged.
     */
    private int width;
    private int height;
    private String background = "";
    private String title = "";
    private String description = "";
    private String videoId = "";

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        // Throws when given null before the field is touched, so a failed call leaves the old
        // value in place; every String setter below repeats this check.
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public final String getLandingType() {
        return landingType;
    }

    public final void setLandingType(String landingType) {
        Intrinsics.checkParameterIsNotNull(landingType, "<set-?>");
        this.landingType = landingType;
    }

    public final String getAdchoiceUrl() {
        return adchoiceUrl;
    }

    public final void setAdchoiceUrl(String adchoiceUrl) {
        Intrinsics.checkParameterIsNotNull(adchoiceUrl, "<set-?>");
        this.adchoiceUrl = adchoiceUrl;
    }

    public final boolean getFilterable() {
        return filterable;
    }

    public final void setFilterable(boolean filterable) {
        // The parameter is primitive, so there is no null check here or in setWidth and setHeight.
        this.filterable = filterable;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final void setCallToAction(String callToAction) {
        Intrinsics.checkParameterIsNotNull(callToAction, "<set-?>");
        this.callToAction = callToAction;
    }

    public final String getShortActionDescription() {
        return shortActionDescription;
    }

    public final void setShortActionDescription(String shortActionDescription) {
        Intrinsics.checkParameterIsNotNull(shortActionDescription, "<set-?>");
        this.shortActionDescription = shortActionDescription;
    }

    public final String getClickUrl() {
        return clickUrl;
    }

    public final void setClickUrl(String clickUrl) {
        Intrinsics.checkParameterIsNotNull(clickUrl, "<set-?>");
        this.clickUrl = clickUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "<set-?>");
        this.imageUrl = imageUrl;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        Intrinsics.checkParameterIsNotNull(iconUrl, "<set-?>");
        this.iconUrl = iconUrl;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final String getBackground() {
        return background;
    }

    public final void setBackground(String background) {
        Intrinsics.checkParameterIsNotNull(background, "<set-?>");
        this.background = background;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    public final String getVideoId() {
        return videoId;
    }

    public final void setVideoId(String videoId) {
        Intrinsics.checkParameterIsNotNull(videoId, "<set-?>");
        this.videoId = videoId;
    }

    // Builds the creative as a map keyed by the API's field names.
    public final Map<String, Object> build() {
        // Pairs each field with its snake_case key, e.g. imageUrl becomes "image_url"; width,
        // height and filterable are boxed to Integer and Boolean. Kotlin's mapOf keeps the pair
        // order in the result and lets a later pair win on a repeated key, but all fifteen keys
        // here are distinct.
        return MapsKt.mapOf(new Pair[]{TuplesKt.to("type", this.type), TuplesKt.to("landing_type", this.landingType), TuplesKt.to("adchoice_url", this.adchoiceUrl), TuplesKt.to("filterable", this.filterable), TuplesKt.to("call_to_action", this.callToAction), TuplesKt.to("short_action_description", this.shortActionDescription), TuplesKt.to("click_url", this.clickUrl), TuplesKt.to("image_url", this.imageUrl), TuplesKt.to("icon_url", this.iconUrl), TuplesKt.to("width", this.width), TuplesKt.to("height", this.height), TuplesKt.to("background", this.background), TuplesKt.to("title", this.title), TuplesKt.to("description", this.description), TuplesKt.to("video_id", this.videoId)});
    }

}
