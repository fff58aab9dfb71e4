/*
 * Parses a cash-use response into a transaction ID and the remaining balance, and only makeBody
 * sets either of them.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cash

import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResCashUse : EnvelopeSuccess() {
    /**
     * Unset until makeBody runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var cashTransactionID: String
        private set
    var balance: Int = 0
        private set

    override fun makeBody(responseValue: String) {
        val body = JSONObject(responseValue)
        this.cashTransactionID = body.toStringValue("cashTransactionID")
        this.balance = body.toIntValue("balance")
    }
}
