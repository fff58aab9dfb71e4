/*
 * Parses a cash-box use result: makeBody reads the JSON object text into isWin and rewardText.
 * Callers can read both fields, but only makeBody can set them.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox

import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResCashBoxUse : EnvelopeSuccess() {

    @get:JvmName("isWin")
    var isWin: Boolean = false
        private set

    var rewardText: String = ""
        private set

    /**
     * An invalid JSON string makes the JSONObject constructor throw before either field is
     * assigned.
     */
    override fun makeBody(responseValue: String) = JSONObject(responseValue).let {
        this.isWin = it.toBooleanValue(key = "isWin")
        this.rewardText = it.toStringValue(key = "rewardText")
    }

}
