/*
 * Builds item-pick requests. The three read calls use basic authorization and send no userID, so
 * they depend only on appID and their arguments. postPick alone uses bearer authorization and adds
 * the current userID. Calls with optional arguments first build the query map and then pass it
 * into the Envelope through let, so absent arguments are left out of the query rather than sent.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPick
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPickItem
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPickItems
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.ResPickWinners
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

internal object ApiItemPick {
    /**
     * Sends only appID and pickItemID, with no account identifier, under basic authorization.
     */
    fun getPickItem(
        pickItemID: String,
        callback: IEnvelopeCallback<ResPickItem>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/itempick/pickitem",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BASIC,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("pickItemID", pickItemID)
        }
    ).enqueue(ResPickItem::class.java, callback)

    fun getPickItems(
        categoryID: String? = null,
        type: Int? = null,
        callback: IEnvelopeCallback<ResPickItems>
    ) = HashMap<String, Any>().apply {
        put("appID", CashButtonConfig.appID)
        // A null type or categoryID is skipped, so calling with the defaults sends only appID,
        // while passing type = 2 adds type=2 to the query.
        type?.let { put("type", it) }
        categoryID?.let { put("categoryID", it) }
    }.let {
        Envelope(
            methodType = Envelope.MethodType.GET,
            uriPath = "/itempick/pickitems",
            version = "1.0.0",
            authorization = Envelope.AuthorizationType.BASIC,
            bodyArgs = null,
            queryArgs = it
        ).enqueue(ResPickItems::class.java, callback)
    }

    fun getPickWinners(
        pickItemID: String? = null,
        offset: Int = 0,
        limit: Int = 50,
        callback: IEnvelopeCallback<ResPickWinners>
    ) = HashMap<String, Any>().apply {
        put("appID", CashButtonConfig.appID)
        put("offset", offset)
        put("limit", limit)
        // offset and limit are sent on every call (0 and 50 by default), but pickItemID only when
        // non-null, so the default call names no item.
        pickItemID?.let { put("pickItemID", it) }
    }.let {
        Envelope(
            methodType = Envelope.MethodType.GET,
            uriPath = "/itempick/pick/winner",
            version = "1.0.0",
            authorization = Envelope.AuthorizationType.BASIC,
            bodyArgs = null,
            queryArgs = it
        ).enqueue(ResPickWinners::class.java, callback)
    }

    /**
     * Uses the same pickItemID key as getPickItem, but under bearer authorization and with the
     * current userID added.
     */
    fun postPick(
        pickItemID: String,
        callback: IEnvelopeCallback<ResPick>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/itempick/pick",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("pickItemID", pickItemID)
        }
    ).enqueue(ResPick::class.java, callback)
}
