/*
 * Immutable value holding one prize item and its integer amount.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.roulette.item

data class ParticipateEntity(
    val itemID: String, //  아이템 아이디
    val name: String, // 경품명
    val amount: Int
)
