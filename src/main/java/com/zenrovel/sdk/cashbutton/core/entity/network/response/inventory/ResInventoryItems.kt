/*
 * Parses a JSON array of inventory items into one display list, with active items first, then a
 * section header, then used or expired items. Each element becomes an InventoryItemEntity whose
 * voucher or cash details are chosen by its type. The element's status decides which of two lists
 * it joins. The header row is added only when at least one item falls into the second group.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory

import com.zenrovel.sdk.cashbutton.core.entity.base.InventoryItemStatusType
import com.zenrovel.sdk.cashbutton.core.entity.base.InventoryItemType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.item.InventoryCashEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.item.InventoryItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.item.InventoryVoucherEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.joda.time.DateTime
import org.json.JSONArray

internal class ResInventoryItems : EnvelopeSuccess() {

    var itemList: MutableList<InventoryItemEntity> = mutableListOf()
        private set

    override fun makeBody(responseValue: String) {
        // expireItems starts with a SECTION header row whose expireDateTime is the current time
        // and whose ids are empty. Because of this row, the list already has size 1 before any
        // item is added.
        val expireItems = mutableListOf(
            InventoryItemEntity(
                itemType = InventoryItemType.SECTION,
                name = "사용완료 및 만료된 상품",
                isUsed = true,
                isDisplay = true,
                status = InventoryItemStatusType.UNCHECKED,
                storeID = "",
                inventoryID = "",
                itemID = "",
                expireDateTime = DateTime(),
                imageUrl = "",
                cashEntity = null,
                voucherEntity = null
            )
        )
        JSONArray(responseValue).until { json ->
            val statusType = InventoryItemStatusType.from(
                json.toIntValue(key = "status")
            )
            val itemType = InventoryItemType.from(
                json.toIntValue(key = "type")
            )

            // Voucher details are built only for VOUCHER items and cash details only for CASH
            // items, both from the element's own top-level keys. Every other type gets null for
            // both.
            val voucherEntity = if (itemType == InventoryItemType.VOUCHER) {
                InventoryVoucherEntity(
                    description = json.toStringValue(key = "description"),
                    usage = json.toStringValue(key = "usage"),
                    productID = json.toStringValue(key = "productID"),
                    pinNumber = json.toStringValue(key = "pinNumber"),
                    voucherUsed = json.toBooleanValue(key = "voucherUsed")
                )
            } else {
                null
            }

            val cashEntity = if (itemType == InventoryItemType.CASH) {
                InventoryCashEntity(
                    accumulateType = json.toIntValue(key = "accumulateType"),
                    amount = json.toIntValue(key = "amount"),
                    cashTransactionID = json.toStringValue(key = "cashTransactionID")
                )
            } else {
                null
            }
            InventoryItemEntity(
                storeID = json.toStringValue(key = "storeID"),
                inventoryID = json.toStringValue(key = "inventoryID"),
                itemID = json.toStringValue(key = "itemID"),
                isUsed = json.toBooleanValue(key = "isUsed"),
                isDisplay = json.toBooleanValue(key = "isDisplay"),
                expireDateTime = json.toDateTimeValue(key = "expireDateTime"),
                name = json.toStringValue(key = "name"),
                itemType = itemType,
                imageUrl = json.toStringValue(key = "imageUrl"),
                status = statusType,
                cashEntity = cashEntity,
                voucherEntity = voucherEntity
            ).also {
                // UNCHECKED and CHECKED items go straight into itemList in array order, and any
                // other status goes to expireItems after the header. Example: items A, B, C with
                // statuses UNCHECKED, other, CHECKED give itemList A, C and expireItems header, B.
                if (statusType == InventoryItemStatusType.UNCHECKED || statusType == InventoryItemStatusType.CHECKED) {
                    this.itemList.add(it)
                } else {
                    expireItems.add(it)
                }
            }
        }
        // size > 1 means at least one item besides the header was collected. An empty array or an
        // array with only active items therefore gets no header. In the example, itemList ends as
        // A, C, header, B.
        if (expireItems.size > 1) {
            this.itemList.addAll(expireItems)
        }
    }
}
