/*
 * Parses a JSON array of roulette games into RouletteGameEntity objects in rouletteGameList, one
 * per array item and in array order. Each entry carries the ID, title, type, image URL and its
 * participation items, which makeParticipateItems builds the same way ResRouletteGame builds its
 * own.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette

import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item.ParticipateEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item.RouletteGameEntity
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONArrayValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray

class ResRouletteGames : EnvelopeSuccess() {

    /**
     * Appended to by makeBody and never cleared here, so a second makeBody call on one instance
     * adds to the earlier entries.
     */
    val rouletteGameList: MutableList<RouletteGameEntity> = mutableListOf()

    /**
     * A null participateItems array yields an empty list; otherwise each object becomes a
     * ParticipateEntity with itemID, name and amount.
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
        JSONArray(responseValue).until { itemObject ->
            rouletteGameList.add(
                RouletteGameEntity(
                    rouletteID = itemObject.toStringValue("rouletteID"),
                    title = itemObject.toStringValue("title"),
                    rouletteType = itemObject.toIntValue("rouletteType"),
                    imageUrl = itemObject.toStringValue("imageUrl"),
                    participateItems = makeParticipateItems(
                        itemObject.toJSONArrayValue("participateItems")
                    )
                )
            )
        }
    }

}
