package com.zenvitec.lib.apiclient.feature.ad

import com.google.gson.annotations.SerializedName

/**
 * One ad of a v3/ads answer. The creative and the pool of alternative creatives stay raw maps,
 * as their keys depend on the creative's type.
 */
data class AdEntity(
    @SerializedName("id") val id: Int,
    @SerializedName("creative") val rawCreative: Map<String, Any>?,
    @SerializedName("call_to_action") val callToAction: String?,
    @SerializedName("click_trackers") val clickTrackers: List<String>?,
    @SerializedName("fail_trackers") val failTrackers: List<String>?,
    @SerializedName("impression_trackers") val impressionTrackers: List<String>?,
    @SerializedName("revenue_type") val revenueType: String?,
    @SerializedName("payload") val payload: String?,
    @SerializedName("extra") val extra: Map<String, String>?,
    @SerializedName("landing_type") val landingType: Int,
    @SerializedName("action_reward") val actionReward: Int,
    @SerializedName("landing_reward") val landingReward: Int,
    @SerializedName("meta") val meta: Map<String, String>?,
    @SerializedName("network") val network: String?,
    @SerializedName("ttl") val ttl: Int,
    @SerializedName("unlock_reward") val unlockReward: Int,
    @SerializedName("ad_report_data") val adReportData: String?,
    @SerializedName("reward_status") val rewardStatus: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("integration_type") val integrationType: String?,
    @SerializedName("preferred_browser") val preferredBrowser: String?,
    @SerializedName("creative_pool") val creativePool: List<Map<String, Any>>?,
)
