package com.zenrovel.sdk.cashbutton.core.entity.roulette

/**
 * Holds the plate and icon resource ids, one win angle, several lose angles, their amounts and a
 * ticket count.
 */
internal data class RouletteInfoEntity(
    val plateResId: Int,
    val plateBetResId: Int,

    val winIconResId: Int,
    val winAngle: Float,
    val winAmount: Int,

    val loseIconResId: Int,
    val loseAngle: FloatArray,
    val loseAmount: Int,

    val ticketCount: Int
)
