/*
 * Holds a balance that makeBody reads from a JSON response body; callers can read it but cannot
 * set it.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cash

import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResCashBalance : EnvelopeSuccess() {
    var balance: Int = 0
        private set

    override fun makeBody(responseValue: String) {
        // The JSONObject constructor throws JSONException if responseValue is not a JSON object.
        val body = JSONObject(responseValue)
        this.balance = body.toIntValue("balance")
    }
}
