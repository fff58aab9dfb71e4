/*
 * Immutable withdrawal settings; exchangeRate is a Float, commission and onetimeLimit Ints.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

internal data class CashWithdrawSetting(
    val exchangeRate: Float,
    val commission: Int,
    val onetimeLimit: Int,
)
