/*
 * Parses a reward-list body into AdvertisingRewardEntity items: makeBody reads the JSON array text
 * and appends one entry per element to a private mutable list, which rewardList exposes read-only.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising

import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.item.AdvertisingRewardEntity
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess

import org.json.JSONArray

internal class ResAdvertisingReward : EnvelopeSuccess() {

    /**
     * makeBody never clears this list, so a second call appends after the earlier entries.
     */
    private var _rewardList: MutableList<AdvertisingRewardEntity> = mutableListOf()
    /**
     * Returns the backing list itself, not a copy, so later makeBody calls show through.
     */
    val rewardList: List<AdvertisingRewardEntity> get() = this._rewardList

    override fun makeBody(responseValue: String) {
        // JSONArray throws JSONException unless responseValue is array text.
        JSONArray(responseValue).until { data ->
            this._rewardList.add(
                AdvertisingRewardEntity(
                    postbackID = data.toStringValue("postbackID"),
                    title = data.toStringValue("title"),
                    rewardCash = data.toIntValue("rewardCash"),
                    actionName = data.toStringValue("actionName"),
                    lastUpdateDateTime = data.toDateTimeValue("lastUpdateDateTime"),
                )
            )
        }
    }
}
