/*
 * Parses a JSON response body into a single verification identifier, which stays unset until
 * makeBody runs.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.verification

import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResVerificationCode : EnvelopeSuccess() {

    /**
     * Reading this before makeBody assigns it throws, since it is lateinit.
     */
    lateinit var verificationID: String
        private set

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).let {
            this.verificationID = it.toStringValue(key = "verificationID")
        }
    }

}
