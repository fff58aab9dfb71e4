/*
 * Collects the fields of a video ad creative, including its VAST tag, click-through and
 * click-tracking list, through getter and setter pairs, and turns them into a map with build.
 * Unset fields keep their defaults, so build always yields the same seventeen keys, the first
 * seven matching the native builder's first seven. build reads only the private fields, not
 * entries of the inherited HashMap, and each call returns a new map.
 */
package com.zenvitec.lib.mock.builder;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CreativeVideoBuilder extends HashMap<String, Object>{
    /**
     * Preset to "VIDEO", which sets this creative apart from those made by CreativeNativeBuilder.
     */
    private String type = "VIDEO";
    private String landingType = "";
    private String adchoiceUrl = "";
    private boolean filterable;
    private String callToAction = "";
    private String shortActionDescription = "";
    private String clickUrl = "";
    /**
     * Besides type, this is the only string with a non-empty default; callers wanting another
     * template must set it.
     */
    private String templateType = "VERTICAL";
    private String description = "";
    /**
     * Held as an int, not a boolean, and 0 unless set; build passes it on as an Integer with no
     * range check.
     */
    private int autoplay;
    private String thumbnailUrl = "";
    private String title = "";
    private String iconUrl = "";
    private String vastTag = "";
    private String vastClickThrough = "";
    /**
     * Starts as Kotlin's empty list, which is read-only, so adding to the list returned by the
     * getter before any setter call throws; replace it through the setter instead.
     */
    private List<String> vastClickTrackings = CollectionsKt.emptyList();
    private String adnetworkCampaignId = "";

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        // Throws on null before assigning, so the old value survives a failed call; each String
        // and List setter below does the same.
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public final String getLandingType() {
        return this.landingType;
    }

    public final void setLandingType(String landingType) {
        Intrinsics.checkParameterIsNotNull(landingType, "<set-?>");
        this.landingType = landingType;
    }

    public final String getAdchoiceUrl() {
        return this.adchoiceUrl;
    }

    public final void setAdchoiceUrl(String adchoiceUrl) {
        Intrinsics.checkParameterIsNotNull(adchoiceUrl, "<set-?>");
        this.adchoiceUrl = adchoiceUrl;
    }

    public final boolean getFilterable() {
        return this.filterable;
    }

    public final void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final void setCallToAction(String callToAction) {
        Intrinsics.checkParameterIsNotNull(callToAction, "<set-?>");
        this.callToAction = callToAction;
    }

    public final String getShortActionDescription() {
        return this.shortActionDescription;
    }

    public final void setShortActionDescription(String shortActionDescription) {
        Intrinsics.checkParameterIsNotNull(shortActionDescription, "<set-?>");
        this.shortActionDescription = shortActionDescription;
    }

    public final String getClickUrl() {
        return this.clickUrl;
    }

    public final void setClickUrl(String clickUrl) {
        Intrinsics.checkParameterIsNotNull(clickUrl, "<set-?>");
        this.clickUrl = clickUrl;
    }

    public final String getTemplateType() {
        return this.templateType;
    }

    public final void setTemplateType(String templateType) {
        Intrinsics.checkParameterIsNotNull(templateType, "<set-?>");
        this.templateType = templateType;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    public final int getAutoplay() {
        return this.autoplay;
    }

    public final void setAutoplay(int autoplay) {
        // There is no null check, since the parameter is primitive, as in setFilterable.
        this.autoplay = autoplay;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        Intrinsics.checkParameterIsNotNull(thumbnailUrl, "<set-?>");
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        Intrinsics.checkParameterIsNotNull(iconUrl, "<set-?>");
        this.iconUrl = iconUrl;
    }

    public final String getVastTag() {
        return this.vastTag;
    }

    public final void setVastTag(String vastTag) {
        Intrinsics.checkParameterIsNotNull(vastTag, "<set-?>");
        this.vastTag = vastTag;
    }

    public final String getVastClickThrough() {
        return this.vastClickThrough;
    }

    public final void setVastClickThrough(String vastClickThrough) {
        Intrinsics.checkParameterIsNotNull(vastClickThrough, "<set-?>");
        this.vastClickThrough = vastClickThrough;
    }

    public final List<String> getVastClickTrackings() {
        return this.vastClickTrackings;
    }

    public final void setVastClickTrackings(List<String> vastClickTrackings) {
        Intrinsics.checkParameterIsNotNull(vastClickTrackings, "<set-?>");
        // Stores the caller's list itself, not a copy, so later changes to that list show in this
        // builder and in any map already built from it.
        this.vastClickTrackings = vastClickTrackings;
    }

    public final String getAdnetworkCampaignId() {
        return this.adnetworkCampaignId;
    }

    public final void setAdnetworkCampaignId(String adnetworkCampaignId) {
        Intrinsics.checkParameterIsNotNull(adnetworkCampaignId, "<set-?>");
        this.adnetworkCampaignId = adnetworkCampaignId;
    }

    // Builds the creative as a map keyed by the API's field names.
    public final Map<String, Object> build() {
        // Maps each field to a snake_case key, e.g. vastClickThrough to "vast_click_through";
        // filterable and autoplay are boxed, and vast_click_trackings holds the list object
        // itself. Kotlin's mapOf keeps this pair order, and since all seventeen keys differ, no
        // entry overwrites another.
        return MapsKt.mapOf(new Pair[]{TuplesKt.to("type", this.type), TuplesKt.to("landing_type", this.landingType), TuplesKt.to("adchoice_url", this.adchoiceUrl), TuplesKt.to("filterable", this.filterable), TuplesKt.to("call_to_action", this.callToAction), TuplesKt.to("short_action_description", this.shortActionDescription), TuplesKt.to("click_url", this.clickUrl), TuplesKt.to("template_type", this.templateType), TuplesKt.to("description", this.description), TuplesKt.to("autoplay", this.autoplay), TuplesKt.to("thumbnail_url", this.thumbnailUrl), TuplesKt.to("title", this.title), TuplesKt.to("icon_url", this.iconUrl), TuplesKt.to("vast_tag", this.vastTag), TuplesKt.to("vast_click_through", this.vastClickThrough), TuplesKt.to("vast_click_trackings", this.vastClickTrackings), TuplesKt.to("adnetwork_campaign_id", this.adnetworkCampaignId)});
    }

}
