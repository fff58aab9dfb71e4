/*
 * Builds the advertising requests: each function fills an Envelope with an HTTP method, a path, a
 * version string and bearer authorization. It then passes the Envelope to enqueue with the
 * expected response class and the caller's callback, and returns whatever enqueue returns. Every
 * request here sets bodyArgs to null, so all parameters, even those of the POST calls, travel in
 * queryArgs. Where a function builds its own query map, appID and userID are read from
 * CashButtonConfig and AppConstants each time it is called, so the request carries the values
 * current at that moment.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.base.RewardType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.advertising.ReqOfferwallClick
import com.zenrovel.sdk.cashbutton.core.entity.network.request.advertising.ReqOfferwallConversion
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResAdvertisingReward
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResCheckDirectBanner
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResExternal
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallAvailableReward
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallClick
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallImpression
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallList
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

/**
 * Holds no fields of its own; the only shared state its functions touch is the app and account
 * identifiers they read while building each query map.
 */
internal object ApiAdvertising {
    /**
     * Uses the same path and the same appID and userID query as postBannerDirectReward; only the
     * HTTP method (GET here, POST there) and the response class differ.
     */
    fun getBannerDirectReward(
        callback: IEnvelopeCallback<ResCheckDirectBanner>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/advertising/banner/direct/reward",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
        }
    ).enqueue(ResCheckDirectBanner::class.java, callback)

    /**
     * Unlike its neighbours, sends only appID with no userID. It asks for version 1.1.0, which
     * only this call and getOfferwalls use in this object.
     */
    fun getExternal(
        callback: IEnvelopeCallback<ResExternal>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/advertising/external",
        version = "1.1.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
        }
    ).enqueue(ResExternal::class.java, callback)

    /**
     * Sends appID and userID and, together with getExternal, is one of the two requests here that
     * ask for version 1.1.0 instead of 1.0.0.
     */
    fun getOfferwalls(
        callback: IEnvelopeCallback<ResOfferwallList>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/advertising/offerwalls",
        version = "1.1.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
        }
    ).enqueue(ResOfferwallList::class.java, callback)

    /**
     * Builds the same appID and userID query as getOfferwalls but targets the /available sub-path
     * at version 1.0.0 with its own response class.
     */
    fun getOfferwallsAvailableReward(
        callback: IEnvelopeCallback<ResOfferwallAvailableReward>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/advertising/offerwalls/available",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
        }
    ).enqueue(ResOfferwallAvailableReward::class.java, callback)

    /**
     * type is sent through its value property, and offset and limit are forwarded unchanged.
     * Called with only type and callback, the query holds appID, userID, type, offset=0 and
     * limit=50.
     */
    fun getPostbackReward(
        type: RewardType,
        offset: Int = 0,
        limit: Int = 50,
        callback: IEnvelopeCallback<ResAdvertisingReward>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/advertising/postback/rewards",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("type", type.value)
            put("offset", offset)
            put("limit", limit)
        }
    ).enqueue(ResAdvertisingReward::class.java, callback)

    /**
     * Same path and query as getBannerDirectReward, but sent with POST and given
     * ResVoid::class.java as the expected response class.
     */
    fun postBannerDirectReward(
        callback: IEnvelopeCallback<ResVoid>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/advertising/banner/direct/reward",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
        }
    ).enqueue(ResVoid::class.java, callback)

    /**
     * The request object's bodyArgs map is passed straight through as queryArgs, so whatever keys
     * ReqOfferwallClick puts there make up the whole query; this function adds no appID or userID
     * itself.
     */
    fun postOfferwallClick(
        click: ReqOfferwallClick,
        callback: IEnvelopeCallback<ResOfferwallClick>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/advertising/offerwall/click",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = click.bodyArgs
    ).enqueue(ResOfferwallClick::class.java, callback)

    /**
     * Sends appID, userID and the given advertiseID; postOfferwallImpression builds the identical
     * query for a different path and response class.
     */
    fun postOfferwallClose(
        advertiseID: String,
        callback: IEnvelopeCallback<ResVoid>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/advertising/offerwall/close",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("advertiseID", advertiseID)
        }
    ).enqueue(ResVoid::class.java, callback)

    /**
     * Like postOfferwallClick, forwards conversion.bodyArgs unchanged as the query instead of
     * building one, and names ResVoid::class.java as the expected response class.
     */
    fun postOfferwallConversion(
        conversion: ReqOfferwallConversion,
        callback: IEnvelopeCallback<ResVoid>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/advertising/offerwall/conversion",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = conversion.bodyArgs
    ).enqueue(ResVoid::class.java, callback)

    /**
     * Same three query keys as postOfferwallClose; only the path and the ResOfferwallImpression
     * response class set the two apart.
     */
    fun postOfferwallImpression(
        advertiseID: String,
        callback: IEnvelopeCallback<ResOfferwallImpression>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/advertising/offerwall/impression",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("advertiseID", advertiseID)
        }
    ).enqueue(ResOfferwallImpression::class.java, callback)
}
