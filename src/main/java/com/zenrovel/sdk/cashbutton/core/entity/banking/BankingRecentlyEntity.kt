/*
 * Carries a bank's code, name and icon, an account name and number, and a mutable isSelected flag
 * that starts false.
 */
package com.zenrovel.sdk.cashbutton.core.entity.banking

data class BankingRecentlyEntity(
    val bankCode: String,
    val bankName: String,
    val bankIcon: String,
    val bankAccountName: String,
    val bankAccountNumber: String,
    var isSelected: Boolean = false
)
