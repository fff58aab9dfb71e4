/*
 * Parses a token verification response and takes the user ID from its JSON body. Reading userID
 * before makeBody has assigned it throws.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.account

import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResTokenVerify : EnvelopeSuccess() {
    lateinit var userID: String
        private set

    override fun makeBody(responseValue: String) {
        val envelopeData = JSONObject(responseValue)
        userID = envelopeData.toStringValue(key = "userID")
    }
}
