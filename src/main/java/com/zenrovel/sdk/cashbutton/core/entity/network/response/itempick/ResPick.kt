/*
 * Reads a pick result, a win flag and an integer balance, from a JSON object string in makeBody;
 * before that call the fields read false and 0.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick

import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResPick : EnvelopeSuccess() {
    var isWin = false
        private set
    var balance = 0
        private set

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).apply {
            this@ResPick.isWin = this.toBooleanValue("isWin")
            this@ResPick.balance = this.toIntValue("balance")
        }
    }
}
