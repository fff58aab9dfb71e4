/*
 * Parses a JSON array of ranking rows into RankingEntity objects in rankingList, keeping the array
 * order and dropping rows whose nickname is empty.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette

import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item.RankingEntity
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.joda.time.DateTime
import org.json.JSONArray

class ResRanking : EnvelopeSuccess() {

    /**
     * Only makeBody adds to this list and nothing here clears it, so entries from every makeBody
     * call on the same instance build up together.
     */
    val rankingList: MutableList<RankingEntity> = mutableListOf()

    override fun makeBody(responseValue: String) {

        JSONArray(responseValue).until { itemObject ->
            val nickname: String = itemObject.toStringValue("nickname")
            val rewardText: String = itemObject.toStringValue("rewardText")
            val createDateTime: DateTime = itemObject.toDateTimeValue("createDateTime")
            // Rows with an empty nickname are skipped: for three rows where one has an empty
            // nickname, the list grows by two.
            if (nickname.isNotEmpty()) {
                rankingList.add(
                    RankingEntity(
                        nickname = nickname,
                        rewardText = rewardText,
                        createDateTime = createDateTime
                    )
                )
            }
        }
    }

}
