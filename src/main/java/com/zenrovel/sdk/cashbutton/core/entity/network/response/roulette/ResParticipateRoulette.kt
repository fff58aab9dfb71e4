/*
 * Parses the JSON object returned for a roulette participation into the reward ID, text and grade,
 * and derives the win flag from that grade.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette

import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResParticipateRoulette : EnvelopeSuccess() {

    lateinit var rewardID: String
        private set

    lateinit var rewardText: String
        private set

    var rewardGrade: Int = 0
        private set

    var isWin: Boolean = false
        private set

    /**
     * Must run before rewardID, rewardText or toString are read, because these lateinit fields are
     * unset until it assigns them.
     */
    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).run {
            rewardID = toStringValue("rewardID")
            rewardGrade = toIntValue("rewardGrade")
            rewardText = toStringValue("rewardText")
            // Only grade 1 counts as a win: a grade of 1 gives true, while a grade of 2 gives
            // false.
            isWin = (rewardGrade == 1)
        }
    }

    override fun toString(): String {
        return "{ rewardID: ${rewardID}, rewardText: $rewardText, isWin: $isWin }"
    }
}
