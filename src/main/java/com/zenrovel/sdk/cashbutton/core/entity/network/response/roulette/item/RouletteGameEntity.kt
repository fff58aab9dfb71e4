package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item

/**
 * One roulette game. The type allows participateItems to be empty, so prize lists need not be
 * present.
 */
data class RouletteGameEntity(
    val rouletteID: String, // 게임 아이디
    val title: String, //제목
    val rouletteType: Int, // 룰렛 유형
    val imageUrl: String, // 썸네일
    val participateItems: List<ParticipateEntity>,
)
