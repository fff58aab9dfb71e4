/*
 * Parses a mission response into read-only properties that only makeBody assigns. It reads the
 * scalar fields, appends one ResUserMissionStateEntity per userMissionState element, and sets
 * rewardMessage only when that key exists. makeBody must run before actionID or actionValue are
 * read.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.mission

import com.zenrovel.sdk.cashbutton.core.entity.network.response.mission.item.ResUserMissionStateEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONArrayValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess

import org.joda.time.DateTime

import org.json.JSONObject

internal class ResMission : EnvelopeSuccess() {

    /**
     * actionID and actionValue are lateinit, so reading either before makeBody has assigned it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var actionID: String
        private set
    lateinit var actionValue: String
        private set
    var isComplete: Boolean = false
        private set
    var participateDateTime: DateTime? = null
        private set
    /**
     * makeBody appends to this list and never clears it, so calling makeBody twice on one instance
     * keeps the states from both responses.
     */
    var missionStates: MutableList<ResUserMissionStateEntity> = mutableListOf()
        private set
    var rewardMessage: String = ""
        private set
    var noticeID: String = ""
        private set
    var popupImgUrl: String = ""
        private set

    @Throws(Exception::class)
    override fun makeBody(
        responseValue: String
    ) {
        // A malformed responseValue makes the JSONObject constructor throw JSONException, which
        // escapes to the caller.
        JSONObject(responseValue).apply {
            actionID = toStringValue("actionID")
            actionValue = toStringValue("actionValue")
            popupImgUrl = toStringValue("popupImgUrl")
            noticeID = toStringValue("noticeID")
            isComplete = toBooleanValue("isComplete")
            participateDateTime = toDateTimeValue("participateDateTime")
            toJSONArrayValue("userMissionState")?.until { userMissionState ->
                missionStates.add(
                    ResUserMissionStateEntity(
                        userMissionState.toStringValue("giveID"),
                        userMissionState.toStringValue("missionActionValue"),
                        userMissionState.toStringValue("itemName"),
                        userMissionState.toBooleanValue("isDone"),
                        userMissionState.toBooleanValue("isRewardGived")
                    )
                )
            }
            // The has check leaves rewardMessage as the empty string when the key is absent.
            if (has("rewardMessage")) {
                rewardMessage = toStringValue("rewardMessage")
            }
        }
    }
}
