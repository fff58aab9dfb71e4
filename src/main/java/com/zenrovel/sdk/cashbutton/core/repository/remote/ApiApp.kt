/*
 * Builds app-level requests for the dashboard, settings and install referrer as Envelopes with
 * basic authorization, unlike the bearer scheme of the advertising and inventory calls. Each one
 * is enqueued with its response class and callback. Every call sends appID; the dashboard also
 * sends the account userID. The two referrer calls identify the device through
 * AppConstants.Device.androidID under the key uniqueID.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.base.AppSettingKey
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResDashboard
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResReferrer
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResSettings
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

internal object ApiApp {
    fun getDashboard(
        callback: IEnvelopeCallback<ResDashboard>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/app/dashboard",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BASIC,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
        }
    ).enqueue(ResDashboard::class.java, callback)

    /**
     * Sends the same appID and uniqueID pair as postReferrer, so the check and the upload are
     * keyed by the same device value.
     */
    fun getReferrerCheck(
        callback: IEnvelopeCallback<ResReferrer>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/app/referrer/check",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BASIC,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("uniqueID", AppConstants.Device.androidID)
        }
    ).enqueue(ResReferrer::class.java, callback)

    /**
     * key defaults to AppSettingKey.ALL, and whatever key.get() returns is sent under the plural
     * query name keys.
     */
    fun getSettings(
        key: AppSettingKey = AppSettingKey.ALL,
        callback: IEnvelopeCallback<ResSettings>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/app/settings",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BASIC,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("keys", key.get())
        }
    ).enqueue(ResSettings::class.java, callback)

    /**
     * The referrer data arrives already serialized as a string and is sent as the query value
     * installReferrer rather than as a request body, since bodyArgs is null.
     */
    fun postReferrer(
        referrerJsonStr: String,
        callback: IEnvelopeCallback<ResVoid>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/app/referrer",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BASIC,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("uniqueID", AppConstants.Device.androidID)
            put("installReferrer", referrerJsonStr)
        }
    ).enqueue(ResVoid::class.java, callback)
}
