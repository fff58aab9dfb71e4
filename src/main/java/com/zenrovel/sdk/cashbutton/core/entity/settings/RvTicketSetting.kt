/*
 * Immutable value pairing a required period with a required limitCount.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

data class RvTicketSetting(
    val period: Int,
    val limitCount: Int
)
