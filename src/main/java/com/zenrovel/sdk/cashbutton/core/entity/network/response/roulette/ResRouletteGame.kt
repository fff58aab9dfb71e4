/*
 * Parses a single roulette game JSON object into its ID, title, type, start and end times, display
 * and test flags, image URL and participation items. makeBody reads each field in turn and passes
 * the participateItems array to makeParticipateItems, which turns it into ParticipateEntity
 * objects. The lateinit fields stay unset, and reading them throws, until makeBody has run.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette

import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item.ParticipateEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONArrayValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject

class ResRouletteGame : EnvelopeSuccess() {

    lateinit var rouletteID: String
        private set

    lateinit var title: String
        private set

    var rouletteType: Int = 0
        private set

    /**
     * Both date fields stay null until makeBody assigns them.
     */
    var startDateTime: DateTime? = null
        private set

    var endDateTime: DateTime? = null
        private set

    var isDisplay: Boolean = false
        private set

    var isTest: Boolean = false
        private set

    lateinit var imageUrl: String
        private set

    /**
     * Starts empty and is replaced as a whole by makeBody rather than added to.
     */
    var participateItems: List<ParticipateEntity> = mutableListOf()
        private set

    /**
     * Maps each object in the array to a ParticipateEntity with its itemID, name and amount, in
     * array order; a null array gives an empty list.
     */
    private fun makeParticipateItems(participateItems: JSONArray?): List<ParticipateEntity> {
        val participateEntities: MutableList<ParticipateEntity> = mutableListOf()
        participateItems?.until { itemObject ->
            participateEntities.add(
                ParticipateEntity(
                    itemID = itemObject.toStringValue("itemID"),
                    name = itemObject.toStringValue("name"),
                    amount = itemObject.toIntValue("amount")
                )
            )
        }
        return participateEntities
    }

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).run {
            rouletteID = toStringValue("rouletteID")
            title = toStringValue("title")
            rouletteType = toIntValue("rouletteType")
            startDateTime = toDateTimeValue("startDateTime")
            endDateTime = toDateTimeValue("endDateTime")
            isDisplay = toBooleanValue("isDisplay")
            isTest = toBooleanValue("isTest")
            imageUrl = toStringValue("imageUrl")
            participateItems = makeParticipateItems(toJSONArrayValue("participateItems"))
        }
    }

}
