/*
 * Holds the invite reply's image URL, message and custom message, filled from the JSON object text
 * handed to makeBody; until then each stays an empty string.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.invite

import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResInvite : EnvelopeSuccess() {
    var imageUrl = ""
        private set
    var message = ""
        private set
    var customMessage = ""
        private set

    /**
     * The org.json constructor throws JSONException here if responseValue is not JSON object text,
     * leaving the fields unchanged.
     */
    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).apply {
            this@ResInvite.imageUrl = this.toStringValue("imageUrl")
            this@ResInvite.message = this.toStringValue("message")
            this@ResInvite.customMessage = this.toStringValue("customMessage")
        }
    }
}
