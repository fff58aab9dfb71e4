/*
 * Data record for one bank entry; only isSelected is mutable, and it defaults to false.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.item

internal data class BankItemEntity(
    val bankCode: String,
    val name: String,
    val status: Boolean,
    val imageUrl: String,
    val iconUrl: String,
    var isSelected: Boolean = false
)
