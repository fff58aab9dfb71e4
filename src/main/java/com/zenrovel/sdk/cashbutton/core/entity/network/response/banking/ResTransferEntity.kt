/*
 * Parses a JSON object body holding a transfer's success flag and balance.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.banking

import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResTransferEntity : EnvelopeSuccess() {
    /**
     * Both fields keep their defaults, false and 0, until makeBody runs, and can only be set from
     * inside the class.
     */
    var success: Boolean = false
        private set
    var balance: Int = 0
        private set

    override fun makeBody(responseValue: String) = JSONObject(responseValue).let {
        this.success = it.toBooleanValue("success")
        this.balance = it.toIntValue("balance")
    }

}
