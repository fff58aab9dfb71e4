/*
 * Three per-day counts, each defaulting to zero when it is omitted.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.item

internal data class ButtonItemEntity(
    val today: Int = 0,
    val yesterday: Int = 0,
    val beforeYesterday: Int = 0
)
