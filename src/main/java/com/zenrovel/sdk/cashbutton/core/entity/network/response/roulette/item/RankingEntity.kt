/*
 * Immutable ranking row pairing a nickname with reward text; its Joda creation time may be null.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item

import org.joda.time.DateTime

data class RankingEntity(
    val nickname: String, // 닉네임
    val rewardText: String, // 보상내역
    val createDateTime: DateTime?, // 생성일시
)
