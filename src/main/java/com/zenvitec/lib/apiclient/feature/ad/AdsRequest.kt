/*
 * Bundles the query parameters of an ads request: each @Key names the parameter a property maps
 * to, and @Params gives the endpoint path. Constructor values are fixed per request, while cursor
 * and isMockResponse are mutable and are set after construction.
 */
package com.zenvitec.lib.apiclient.feature.ad

import com.zenvitec.lib.paramsbuilder.annotation.Key
import com.zenvitec.lib.paramsbuilder.annotation.Params

/**
 * Only adId, deviceName, locale, sessionKey, timezone, types and userAgent are required;
 * creativePoolSize defaults to 0 rather than null.
 */
@Params(path = "/v3/ads")
data class AdsRequest(
    @Key("ad_id") val adId: String,
    @Key("birth_year") val birthYear: Int? = null,
    @Key("birthday") val birthday: String? = null,
    @Key("custom_target_1") val customTarget1: String? = null,
    @Key("custom_target_2") val customTarget2: String? = null,
    @Key("custom_target_3") val customTarget3: String? = null,
    @Key("categories") val categories: String? = null,
    @Key("device_name") val deviceName: String,
    @Key("device_id") val deviceId: String? = null,
    @Key("os_version") val osVersion: String? = null,
    @Key("gender") val gender: String? = null,
    @Key("latitude") val latitude: String? = null,
    @Key("longitude") val longitude: String? = null,
    @Key("locale") val locale: String,
    @Key("mcc_mnc") val mccMnc: String? = null,
    @Key("membership_days") val membershipDays: Int? = null,
    @Key("network_type") val networkType: String? = null,
    @Key("relationship") val relationship: String? = null,
    @Key("sdk_version") val sdkVersion: Int? = null,
    @Key("session_key") val sessionKey: String,
    @Key("size") val size: Int? = null,
    @Key("target_fill") val targetFill: Int? = null,
    @Key("timezone") val timezone: String,
    @Key("types") val types: String,
    @Key("user_agent") val userAgent: String,
    @Key("unit_id") val unitId: String? = null,
    @Key("creative_pool_size") val creativePoolSize: Int? = 0
) {
    /**
     * Properties declared in the class body, like this one and isMockResponse, are left out of
     * equals, hashCode, toString and copy, so a copy does not keep them.
     */
    @Key("cursor")
    var cursor: String? = null

    @Key("is_mock_response")
    var isMockResponse: Boolean? = null
}
