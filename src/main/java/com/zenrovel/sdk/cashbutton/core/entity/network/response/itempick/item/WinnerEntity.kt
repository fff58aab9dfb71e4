/*
 * Holds one reward winner record; its creation time may be null.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item

import org.joda.time.DateTime

data class WinnerEntity(
    val rewardID: String,
    val rewardText: String,
    val nickname: String,
    val createDateTime: DateTime?
)
