/*
 * Parses a login response, taking the access token and its token type from the JSON body. Until
 * makeBody assigns them, reading either lateinit field throws.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.account

import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResUserLogin : EnvelopeSuccess() {
    lateinit var accessToken: String
        private set
    lateinit var tokenType: String
        private set

    override fun makeBody(responseValue: String) {
        val envelopeData = JSONObject(responseValue)
        accessToken = envelopeData.toStringValue(key = "accessToken")
        tokenType = envelopeData.toStringValue(key = "tokenType")
    }
}
