package com.zenrovel.sdk.cashbutton.core.widget.dashboard

import com.zenrovel.sdk.cashbutton.core.entity.base.DashboardItemType

/**
 * onSelected relays an item tap; onLoaded comes once the items are in place.
 */
interface IDashboardCallback {
    fun onSelected(itemType: DashboardItemType, itemCode: String)

    fun onLoaded()
}
