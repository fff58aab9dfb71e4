/*
 * Builds a winner list from a JSON array string, cleaning each reward text and dropping entries
 * whose nickname is empty.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick

import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item.WinnerEntity
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray

class ResPickWinners : EnvelopeSuccess() {
    /**
     * makeBody only appends, so repeated calls on one instance accumulate winners.
     */
    val winnerList = arrayListOf<WinnerEntity>()

    override fun makeBody(responseValue: String) {
        JSONArray(responseValue).until { item ->
            val rewardID = item.toStringValue("rewardID")
            // Every occurrence of each fixed substring is removed, and the result is trimmed when
            // stored; for example "100% Coffee" becomes " Coffee" and then "Coffee".
            val rewardText = item.toStringValue("rewardText")
                .replace("100%", "")
                .replace("뽑기", "")
                .replace("당첨", "")
            val nickname = item.toStringValue("nickname")
            val createDateTime = item.toDateTimeValue("createDateTime")
            // Zero-length nicknames are skipped, but a nickname made only of spaces has a length
            // above 0 and is kept.
            when (nickname.length) {
                0 -> Unit
                else -> this.winnerList.add(
                    WinnerEntity(
                        rewardID = rewardID,
                        rewardText = rewardText.trim(),
                        nickname = nickname,
                        createDateTime = createDateTime
                    )
                )
            }
        }
    }
}
