/*
 * Turns a JSON array of pick categories into PickEntity objects, each carrying its own list of
 * PickItemEntity prizes. makeBody walks the outer array with until and, for each category, hands
 * its items array to makePickItemEntity, which maps the nested objects field by field. The state
 * and type integers are converted through PickItemListStateType.from and PickItemListType.from.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick

import com.zenrovel.sdk.cashbutton.core.entity.base.PickItemListStateType
import com.zenrovel.sdk.cashbutton.core.entity.base.PickItemListType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item.PickEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item.PickItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONArrayValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray

class ResPickItems : EnvelopeSuccess() {
    /**
     * Only appended to and never cleared, so running makeBody twice on one instance adds the
     * categories a second time.
     */
    var pickList = mutableListOf<PickEntity>()
        private set

    /**
     * Returns an empty list when jsonArray is null, because the safe call skips until and itemList
     * is returned untouched.
     */
    private fun makePickItemEntity(jsonArray: JSONArray?): List<PickItemEntity> {
        val itemList = mutableListOf<PickItemEntity>()
        jsonArray?.until { item ->
            itemList.add(
                PickItemEntity(
                    pickItemID = item.toStringValue("pickItemID"),
                    title = item.toStringValue("title"),
                    imageUrl = item.toStringValue("imageUrl"),
                    amount = item.toIntValue("amount"),
                    promotionAmount = item.toIntValue("promotionAmount"),
                    brandName = item.toStringValue("brandName"),
                    nickname = item.toStringValue("nickname"),
                    entryCount = item.toIntValue("entryCount"),
                    winDateTime = item.toDateTimeValue("winDateTime"),
                    absolute = item.toBooleanValue("absolute"),
                    extendedData = item.toStringValue("extendedData")
                )
            )
        }
        return itemList
    }

    override fun makeBody(responseValue: String) {
        // JSONArray's constructor throws JSONException if responseValue is not array text; this
        // reply's top level is an array, unlike the object-shaped replies read by the other
        // response classes.
        JSONArray(responseValue).until { item ->
            this.pickList.add(
                PickEntity(
                    appID = item.toStringValue("appID"),
                    categoryID = item.toStringValue("categoryID"),
                    state = PickItemListStateType.from(item.toIntValue("state")),
                    name = item.toStringValue("name"),
                    imageUrl = item.toStringValue("imageUrl"),
                    type = PickItemListType.from(item.toIntValue("type")),
                    items = makePickItemEntity(item.toJSONArrayValue("items"))
                )
            )
        }
    }
}
