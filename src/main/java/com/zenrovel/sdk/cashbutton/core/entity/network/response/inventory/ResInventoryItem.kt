/*
 * Parses one inventory item from a JSON object string into read-only fields, then builds a detail
 * object that depends on the item's type. makeBody fills the common fields first and derives
 * itemType from the integer "type". It then uses itemType to decide whether voucher or cash
 * details are read from the same flat JSON object. At most one of voucherEntity and cashEntity is
 * set, and for any other item type both stay null.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory

import com.zenrovel.sdk.cashbutton.core.entity.base.InventoryItemType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.item.InventoryCashEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory.item.InventoryVoucherEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.joda.time.DateTime
import org.json.JSONObject

/**
 * storeID, itemID, name, itemType and imageUrl are lateinit, so reading any of them before
 * makeBody runs throws UninitializedPropertyAccessException. inventoryID and the remaining fields
 * start with defaults.
 */
internal class ResInventoryItem : EnvelopeSuccess() {

    /** 상점 아이디 (storeID) */
    lateinit var storeID: String
        private set

    /** 인벤토리 아이디 (inventoryID) */
    var inventoryID: String = ""
        private set

    /** 상품 아이디 (itemID) */
    lateinit var itemID: String
        private set

    /** 사용 여부 (isUsed) */
    var isUsed: Boolean = false
        private set

    /** 표시 여부 (isDisplay) */
    var isDisplay: Boolean = false
        private set

    /** 만료일시 (expireDateTime) */
    var expireDateTime: DateTime? = null
        private set

    /** 상품 이름 (name) */
    lateinit var name: String
        private set

    /** 상품 타입 (type) */
    lateinit var itemType: InventoryItemType
        private set

    /** 이미지 url (imageUrl) */
    lateinit var imageUrl: String
        private set

    /**
     * Set only when itemType is VOUCHER; cashEntity below is set only when itemType is CASH.
     */
    var voucherEntity: InventoryVoucherEntity? = null
        private set

    var cashEntity: InventoryCashEntity? = null
        private set

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).let {
            this.storeID = it.toStringValue(key = "storeID")
            this.inventoryID = it.toStringValue(key = "inventoryID")
            this.itemID = it.toStringValue(key = "itemID")
            this.isUsed = it.toBooleanValue(key = "isUsed")
            this.isDisplay = it.toBooleanValue(key = "isDisplay")
            this.expireDateTime = it.toDateTimeValue(key = "expireDateTime")
            this.name = it.toStringValue(key = "name")
            // itemType must be assigned before the branch below, because the branch reads it to
            // choose which detail object to build.
            this.itemType = InventoryItemType.from(it.toIntValue(key = "type"))
            this.imageUrl = it.toStringValue(key = "imageUrl")

            if (itemType == InventoryItemType.VOUCHER) {
                this.voucherEntity = InventoryVoucherEntity(
                    description = it.toStringValue(key = "description"),
                    usage = it.toStringValue(key = "usage"),
                    productID = it.toStringValue(key = "productID"),
                    pinNumber = it.toStringValue(key = "pinNumber"),
                    voucherUsed = it.toBooleanValue(key = "voucherUsed")
                )
            } else if (itemType == InventoryItemType.CASH) {
                // Cash details come from accumulateType, amount and cashTransactionID at the top
                // level of the item object, not from a nested object.
                this.cashEntity = InventoryCashEntity(
                    accumulateType = it.toIntValue(key = "accumulateType"),
                    amount = it.toIntValue(key = "amount"),
                    cashTransactionID = it.toStringValue(key = "cashTransactionID")
                )
            }
        }
    }
}
