/*
 * Turns a JSON array body into dashboard entries: makeBody reads each object's type, id, name,
 * imageUrl and cash, derives itemType from that same type string, and appends each entry to
 * dashboardItems for callers to read afterwards.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.app

import com.zenrovel.sdk.cashbutton.core.entity.base.DashboardItemType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.item.DashboardItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray
import org.json.JSONObject

class ResDashboard : EnvelopeSuccess() {
    var dashboardItems: MutableList<DashboardItemEntity> = mutableListOf()
        private set

    /**
     * Appends without clearing, so a second call adds to the entries from the first; random is
     * never read from the JSON and keeps its false default.
     */
    override fun makeBody(responseValue: String) = JSONArray(responseValue).until { jsonObject ->
        this.dashboardItems.add(
            DashboardItemEntity(
                type = jsonObject.toStringValue("type"),
                id = jsonObject.toStringValue("id"),
                name = jsonObject.toStringValue("name"),
                imageUrl = jsonObject.toStringValue("imageUrl"),
                cash = jsonObject.toIntValue("cash"),
                itemType = DashboardItemType.from(jsonObject.toStringValue("type"))
            )
        )
    }
}
