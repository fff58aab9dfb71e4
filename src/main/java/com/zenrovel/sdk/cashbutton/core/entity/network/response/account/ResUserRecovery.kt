/*
 * Parses an account recovery response, reading the email and recovery code from the JSON body.
 * Both fields stay uninitialized until makeBody assigns them, and reading them before then throws.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.account

import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResUserRecovery : EnvelopeSuccess() {
    lateinit var email: String
        private set
    lateinit var recoveryCode: String
        private set

    override fun makeBody(responseValue: String) {
        val envelopeData = JSONObject(responseValue)
        email = envelopeData.toStringValue(key = "email")
        recoveryCode = envelopeData.toStringValue(key = "recoveryCode")
    }
}
