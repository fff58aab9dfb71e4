package com.zenrovel.sdk.cashbutton.core.entity.network.response.support

import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray
import org.json.JSONObject

/**
 * The user's reward inquiries, each as the server sent it.
 */
internal class ResContactRewardList : EnvelopeSuccess() {
    val contactRewards = mutableListOf<JSONObject>()

    override fun makeBody(value: String) {
        JSONArray(value).until { contactRewards.add(it) }
    }
}
