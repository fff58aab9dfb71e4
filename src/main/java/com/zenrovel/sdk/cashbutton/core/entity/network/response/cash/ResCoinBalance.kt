/*
 * Parses a coin count out of a JSON response body, and makeBody is the only writer.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cash

import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResCoinBalance : EnvelopeSuccess() {
    var coin: Int = 0
        private set

    override fun makeBody(responseValue: String) {
        val body = JSONObject(responseValue)
        // The value is read from the "cash" key, not from a key named "coin".
        this.coin = body.toIntValue("cash")
    }
}
