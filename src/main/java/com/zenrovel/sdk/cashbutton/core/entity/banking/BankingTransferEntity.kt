/*
 * Mutable bank-transfer form that starts with empty strings and zero amounts; isValid checks it
 * against the cash-withdraw settings.
 */
package com.zenrovel.sdk.cashbutton.core.entity.banking

import com.zenrovel.sdk.cashbutton.core.AppConstants

data class BankingTransferEntity(
    var bankCode: String = "",
    var bankName: String = "",
    var bankIcon: String = "",
    var accountNumber: String = "",
    var accountName: String = "",
    var won: Int = 0,
    var cash: Int = 0
) {
    fun isValid(): Boolean {
        // Cash worth the 1,000-won minimum, truncated by toInt; e.g. rate 1.5 and commission 100
        // require cash of at least 1600.
        val requestCash = (1000 * AppConstants.Setting.App.cashWithdraw.exchangeRate).toInt()
        return bankCode.isNotEmpty() && bankName.isNotEmpty() && accountNumber.isNotEmpty()
            && accountName.isNotEmpty() && won >= 1_000
            && cash >= (requestCash + AppConstants.Setting.App.cashWithdraw.commission)
    }
}
