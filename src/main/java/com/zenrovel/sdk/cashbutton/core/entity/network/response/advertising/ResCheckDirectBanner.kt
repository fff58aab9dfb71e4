/*
 * Reads from a JSON object body whether a direct banner grants a reward and how much; the fields
 * stay false and 0 until makeBody runs.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising

import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess

import org.json.JSONObject

internal class ResCheckDirectBanner : EnvelopeSuccess() {

    private var _rewardable: Boolean = false
    val rewardable: Boolean get() = _rewardable

    private var _reward: Int = 0
    val reward: Int get() = _reward

    override fun makeBody(responseValue: String) {
        // JSONObject throws JSONException if the text is not an object.
        JSONObject(responseValue).let { it ->
            this._rewardable = it.toBooleanValue("rewardable")
            this._reward = it.toIntValue("reward")
        }
    }
}
