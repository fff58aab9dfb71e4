/*
 * Mutable builder for a single AdEntity: callers set plain fields through setters, fill the
 * creative through nested builder blocks, and finally call build, which passes every field
 * positionally to the AdEntity constructor. creativeNative and creativeVideo both write the same
 * rawCreative slot, while creativePool appends to a list that persists across calls. Fields left
 * unset reach the entity as null or zero.
 */
package com.zenvitec.lib.mock.builder;

import com.zenvitec.lib.apiclient.feature.ad.AdEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdBuilder {
    private int actionReward;
    private String adReportData;
    private String callToAction;
    private List<String> clickTrackers;
    private Map<String, String> extra;
    private List<String> failTrackers;
    private int id;
    private List<String> impressionTrackers;
    private String integrationType;
    private int landingReward;
    private int landingType;
    private Map<String, String> meta;
    private String name;
    private String network;
    private String payload;
    private String preferredBrowser;
    /**
     * Holds the map from whichever of creativeNative or creativeVideo ran last; null if neither
     * ran.
     */
    private Map<String, ? extends Object> rawCreative;
    private String revenueType;
    private String rewardStatus;
    private int ttl;
    private int unlockReward;
    /**
     * Starts empty and only grows: each creativePool call appends to it, and build hands this same
     * list to the entity.
     */
    private final List<Map<String, ? extends Object>> creativePool = new ArrayList();

    /**
     * Argument order must match the AdEntity constructor exactly; several neighbouring parameters
     * share a type (ints, Strings, Lists, Maps), so a swap would still compile. Can be called
     * repeatedly, each time reading the current fields.
     */
    public final AdEntity build() {
        return new AdEntity(this.id, this.rawCreative, this.callToAction, this.clickTrackers, this.failTrackers,
                this.impressionTrackers, this.revenueType, this.payload, this.extra, this.landingType,
                this.actionReward, this.landingReward, this.meta, this.network, this.ttl, this.unlockReward,
                this.adReportData, this.rewardStatus, this.name, this.integrationType, this.preferredBrowser,
                this.creativePool);
    }

    /**
     * Runs the block against a fresh CreativeNativeBuilder, then stores its built map as the
     * creative, replacing any earlier native or video creative; calling creativeNative and then
     * creativeVideo leaves only the video map.
     */
    public final void creativeNative(Function1<? super CreativeNativeBuilder, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        CreativeNativeBuilder nativeBuilder = new CreativeNativeBuilder();
        // The block must run before build so the builder holds the configured values.
        block.invoke(nativeBuilder);
        this.rawCreative = nativeBuilder.build();
    }

    /**
     * Lets the block fill a new CreativePool, then appends all of its maps to creativePool; two
     * calls that each add two creatives leave four entries, in call order.
     */
    public final void creativePool(Function1<? super CreativePool, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        List<Map<String, ? extends Object>> pools = this.creativePool;
        CreativePool pool = new CreativePool();
        block.invoke(pool);
        // addAll runs after the block, so only items added inside the block are captured.
        pools.addAll(pool);
    }

    /**
     * Same flow as creativeNative but with a CreativeVideoBuilder; its result overwrites
     * rawCreative as well.
     */
    public final void creativeVideo(Function1<? super CreativeVideoBuilder, Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        CreativeVideoBuilder videoBuilder = new CreativeVideoBuilder();
        block.invoke(videoBuilder);
        this.rawCreative = videoBuilder.build();
    }

    /**
     * Getters return the stored references directly, so mutating a returned list or map also
     * changes what build passes on.
     */
    public final int getActionReward() {
        return this.actionReward;
    }

    public final String getAdReportData() {
        return this.adReportData;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final List<String> getClickTrackers() {
        return this.clickTrackers;
    }

    public final Map<String, String> getExtra() {
        return this.extra;
    }

    public final List<String> getFailTrackers() {
        return this.failTrackers;
    }

    public final int getId() {
        return this.id;
    }

    public final List<String> getImpressionTrackers() {
        return this.impressionTrackers;
    }

    public final String getIntegrationType() {
        return this.integrationType;
    }

    public final int getLandingReward() {
        return this.landingReward;
    }

    public final int getLandingType() {
        return this.landingType;
    }

    public final Map<String, String> getMeta() {
        return this.meta;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNetwork() {
        return this.network;
    }

    public final String getPayload() {
        return this.payload;
    }

    public final String getPreferredBrowser() {
        return this.preferredBrowser;
    }

    public final String getRevenueType() {
        return this.revenueType;
    }

    public final String getRewardStatus() {
        return this.rewardStatus;
    }

    public final int getTtl() {
        return this.ttl;
    }

    public final int getUnlockReward() {
        return this.unlockReward;
    }

    /**
     * Setters store values without validation; ints accept any value, including negatives, and
     * references may be null.
     */
    public final void setActionReward(int actionReward) {
        this.actionReward = actionReward;
    }

    public final void setAdReportData(String adReportData) {
        this.adReportData = adReportData;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public final void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public final void setFailTrackers(List<String> failTrackers) {
        this.failTrackers = failTrackers;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImpressionTrackers(List<String> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    public final void setIntegrationType(String integrationType) {
        this.integrationType = integrationType;
    }

    public final void setLandingReward(int landingReward) {
        this.landingReward = landingReward;
    }

    public final void setLandingType(int landingType) {
        this.landingType = landingType;
    }

    public final void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }

    public final void setPreferredBrowser(String preferredBrowser) {
        this.preferredBrowser = preferredBrowser;
    }

    public final void setRevenueType(String revenueType) {
        this.revenueType = revenueType;
    }

    public final void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public final void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public final void setUnlockReward(int unlockReward) {
        this.unlockReward = unlockReward;
    }
}
