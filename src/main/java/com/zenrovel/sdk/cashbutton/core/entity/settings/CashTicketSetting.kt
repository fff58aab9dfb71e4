/*
 * Immutable ticket settings; position is fractional, the other three integers.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

internal data class CashTicketSetting(
    val period: Int,
    val limitCount: Int,
    val position: Float,
    val interval: Int
)
