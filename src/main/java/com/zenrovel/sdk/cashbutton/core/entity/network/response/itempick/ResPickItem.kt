/*
 * Parses one pick item's details from a JSON object string into read-only properties; makeBody
 * must run before any String property is read.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick

import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResPickItem : EnvelopeSuccess() {
    /**
     * Reading any lateinit field before makeBody assigns it throws
     * UninitializedPropertyAccessException, while amount and promotionAmount simply default to 0.
     */
    lateinit var pickItemID: String
        private set
    lateinit var title: String
        private set
    lateinit var imageUrl: String
        private set
    lateinit var description: String
        private set
    var amount: Int = 0
        private set
    var promotionAmount: Int = 0
        private set
    lateinit var brandName: String
        private set

    override fun makeBody(responseValue: String) {
        // Qualified this points at the response object, since inside apply the bare receiver is
        // the JSONObject.
        JSONObject(responseValue).apply {
            this@ResPickItem.pickItemID = this.toStringValue("pickItemID")
            this@ResPickItem.title = this.toStringValue("title")
            this@ResPickItem.imageUrl = this.toStringValue("imageUrl")
            this@ResPickItem.description = this.toStringValue("description")
            this@ResPickItem.amount = this.toIntValue("amount")
            this@ResPickItem.promotionAmount = this.toIntValue("promotionAmount")
            this@ResPickItem.brandName = this.toStringValue("brandName")
        }
    }
}
