/*
 * Parses a cash-box user state from a JSON object string into three flags. isAvailable and isFirst
 * are read-only outside the class, while showInterstitial stays publicly settable.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox

import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResCashBoxUser : EnvelopeSuccess() {

    var isAvailable: Boolean = false
        private set

    var isFirst: Boolean = false
        private set

    var showInterstitial: Boolean = true

    override fun makeBody(responseValue: String) = JSONObject(responseValue).let {
        this.isAvailable = it.toBooleanValue(key = "isAvailable")
        this.isFirst = it.toBooleanValue(key = "isFirst")
        // Unlike the other two flags, this read passes default = true, which matches the field's
        // initial value.
        this.showInterstitial = it.toBooleanValue(key = "showInterstitial", default = true)
    }
}
