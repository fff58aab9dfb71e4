/*
 * Builds inventory requests for stored items and their tickets, each as a bearer-authorized
 * Envelope whose parameters all go in the query because bodyArgs is null. Each Envelope is handed
 * to enqueue with its expected response class and callback. Every call sends appID and the current
 * userID, and item-specific calls add storeID or itemID. Several calls come in pairs on one path:
 * getTicket and postTicket share /inventory/item/ticket and differ only in HTTP method. putItemUse
 * and putItemUseComplete differ only by the trailing /complete segment.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResInventoryItem
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResInventoryItems
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicket
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.ResTicketCount
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

internal object ApiInventory {
    /**
     * Identifies the item by storeID, the same key that putItemUse and putItemUseComplete send,
     * while the ticket calls use itemID instead.
     */
    fun getItem(
        storeID: String,
        callback: IEnvelopeCallback<ResInventoryItem>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/inventory/item",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("storeID", storeID)
        }
    ).enqueue(ResInventoryItem::class.java, callback)

    /**
     * The type query value is the fixed string "1", so callers cannot request any other type
     * through this function.
     */
    fun getItems(
        callback: IEnvelopeCallback<ResInventoryItems>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/inventory/items",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("type", "1")
        }
    ).enqueue(ResInventoryItems::class.java, callback)

    /**
     * giveType defaults to 1 and is sent as an Int; postTicket takes the same arguments and sends
     * the identical query with POST.
     */
    fun getTicket(
        itemID: String,
        giveType: Int = 1,
        callback: IEnvelopeCallback<ResTicket>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/inventory/item/ticket",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("itemID", itemID)
            put("giveType", giveType)
        }
    ).enqueue(ResTicket::class.java, callback)

    /**
     * itemID is an array whose entries are joined with commas into the single itemIDs value; for
     * example ["a", "b", "c"] is sent as "a,b,c".
     */
    fun getTicketCount(
        itemID: Array<String>,
        callback: IEnvelopeCallback<ResTicketCount>
    ) = Envelope(
        methodType = Envelope.MethodType.GET,
        uriPath = "/inventory/item/ticket/count",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("itemIDs", itemID.joinToString(","))
        }
    ).enqueue(ResTicketCount::class.java, callback)

    /**
     * Mirrors getTicket's arguments and query exactly; only the POST method and the
     * ResVoid::class.java response class differ.
     */
    fun postTicket(
        itemID: String,
        giveType: Int = 1,
        callback: IEnvelopeCallback<ResVoid>
    ) = Envelope(
        methodType = Envelope.MethodType.POST,
        uriPath = "/inventory/item/ticket",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("itemID", itemID)
            put("giveType", giveType)
        }
    ).enqueue(ResVoid::class.java, callback)

    /**
     * Sends the same appID, userID and storeID query as putItemUseComplete; the two differ only in
     * path.
     */
    fun putItemUse(
        storeID: String,
        callback: IEnvelopeCallback<ResVoid>
    ) = Envelope(
        methodType = Envelope.MethodType.PUT,
        uriPath = "/inventory/item/use",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("storeID", storeID)
        }
    ).enqueue(ResVoid::class.java, callback)

    /**
     * Same query and PUT method as putItemUse, addressed to the /complete sub-path.
     */
    fun putItemUseComplete(
        storeID: String,
        callback: IEnvelopeCallback<ResVoid>
    ) = Envelope(
        methodType = Envelope.MethodType.PUT,
        uriPath = "/inventory/item/use/complete",
        version = "1.0.0",
        authorization = Envelope.AuthorizationType.BEARER,
        bodyArgs = null,
        queryArgs = HashMap<String, Any>().apply {
            put("appID", CashButtonConfig.appID)
            put("userID", AppConstants.Account.userID)
            put("storeID", storeID)
        }
    ).enqueue(ResVoid::class.java, callback)
}
