/*
 * Parses a JSON object body and copies its needUpdate flag into a public property.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.app

import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResReferrer : EnvelopeSuccess() {
    /**
     * Stays false until makeBody runs.
     */
    var needUpdate: Boolean = false

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).run {
            this@ResReferrer.needUpdate = this.toBooleanValue("needUpdate")
        }
    }
}
