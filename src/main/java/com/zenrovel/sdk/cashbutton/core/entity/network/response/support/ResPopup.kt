/*
 * Parses a JSON array string into PopupItemEntity rows, one for each element passed by until, with
 * displayType mapped through PopupNoticeType.from.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.support

import com.zenrovel.sdk.cashbutton.core.entity.base.PopupNoticeType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item.PopupItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray

/**
 * The popup notices to show at start, in the server's order.
 */
internal class ResPopup : EnvelopeSuccess() {
    /**
     * makeBody only appends, so the list grows with each element parsed into this object.
     */
    val popupItems = mutableListOf<PopupItemEntity>()

    override fun makeBody(value: String) {
        JSONArray(value).until {
            // Every field is read as a string except displayType, which is read as an int and
            // converted to its enum.
            popupItems.add(
                PopupItemEntity(
                    popupID = it.toStringValue("popupID"),
                    title = it.toStringValue("title"),
                    imageUrl = it.toStringValue("imageUrl"),
                    landing = it.toStringValue("landing"),
                    landingDetail = it.toStringValue("landingDetail"),
                    displayType = PopupNoticeType.from(it.toIntValue("displayType"))
                )
            )
        }
    }
}
