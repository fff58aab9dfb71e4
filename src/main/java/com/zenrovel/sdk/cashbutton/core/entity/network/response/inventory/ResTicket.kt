/*
 * Parses a ticket status object into an item id, the number of tickets left and the ticket limit.
 * Unlike the other response fields here, these fields have public setters.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory

import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResTicket : EnvelopeSuccess() {

    // 상품 아이디 (itemID)
    lateinit var itemID: String

    // 잔여 이벤트 횟수 (ticketCount)
    var ticketCount: Int = 0

    // 이벤트 한도 횟수 (ticketLimitCount)
    var ticketLimitCount: Int = 0

    /**
     * itemID is lateinit, so reading it before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun makeBody(responseValue: String) = JSONObject(responseValue).let {
        this.itemID = it.toStringValue(key = "itemID")
        this.ticketCount = it.toIntValue(key = "ticketCount")
        this.ticketLimitCount = it.toIntValue(key = "ticketLimitCount")
    }
}
