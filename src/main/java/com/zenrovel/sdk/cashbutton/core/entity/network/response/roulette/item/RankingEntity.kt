package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item

import m.a.a.c

/**
 * One ranking row. createDateTime is nullable, so readers must handle a missing time.
 */
data class RankingEntity(
    val nickname: String, // 닉네임
    val rewardText: String, // 보상내역
    val createDateTime: c?, // 생성일시
)
