/*
 * Parses a JSON response body into one flag, isInUse.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.verification

import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResVerify : EnvelopeSuccess() {

    /**
     * Starts false, so it reads false until makeBody sets it; only this class can change it.
     */
    var isInUse: Boolean = false
        private set

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).let {
            this.isInUse = it.toBooleanValue(key = "isInUse")
        }
    }

}
