/*
 * Holds the click ID and landing URL from an offerwall click response, both set when makeBody
 * parses the JSON object.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising

import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess

import org.json.JSONObject

internal class ResOfferwallClick : EnvelopeSuccess() {

    /**
     * Reading either property before makeBody runs throws UninitializedPropertyAccessException.
     */
    lateinit var clickID: String
        private set

    lateinit var landingUrl: String
        private set

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).let { dataObject ->
            this.clickID = dataObject.toStringValue("clickID")
            this.landingUrl = dataObject.toStringValue("landingUrl")
        }
    }
}
