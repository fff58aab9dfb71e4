/*
 * Immutable record of one store inventory item, combining shared fields such as type, status,
 * display and use flags and expiry with optional cash or voucher details.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.item

import com.zenrovel.sdk.cashbutton.core.entity.base.InventoryItemStatusType
import com.zenrovel.sdk.cashbutton.core.entity.base.InventoryItemType
import org.joda.time.DateTime

/**
 * Expiry and both detail objects default to null when a caller omits them, so each of them may be
 * absent.
 */
data class InventoryItemEntity(
    val storeID: String,
    val inventoryID: String,
    val itemID: String,
    val isUsed: Boolean,
    val isDisplay: Boolean,
    val expireDateTime: DateTime? = null,
    val name: String,
    val itemType: InventoryItemType,
    val imageUrl: String,
    val status: InventoryItemStatusType,
    val cashEntity: InventoryCashEntity? = null,
    val voucherEntity: InventoryVoucherEntity? = null
)
