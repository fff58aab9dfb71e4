package com.zenvitec.lib.point.domain.model

/**
 * Mirrors AppConfigEntity's two fields and adds pointRate, which that entity does not carry.
 */
data class PointAppConfig(
    val minRedeemAmount: Int,
    val autoRedeem: Boolean,
    val pointRate: Int,
)
