/*
 * Carries one pick category from a network response, pairing its app and category IDs, state and
 * type with its PickItemEntity list.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item

import com.zenrovel.sdk.cashbutton.core.entity.base.PickItemListStateType
import com.zenrovel.sdk.cashbutton.core.entity.base.PickItemListType

data class PickEntity(
    val appID: String,
    val categoryID: String,
    val state: PickItemListStateType,
    var name: String,
    val imageUrl: String,
    val type: PickItemListType,
    val items: List<PickItemEntity>
)
