package com.zenvitec.lib.point.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the min_redeem_amount and auto_redeem JSON keys into this app config.
 */
data class AppConfigEntity(
    @SerializedName("min_redeem_amount") val minRedeemAmount: Int,
    @SerializedName("auto_redeem") val autoRedeem: Boolean,
)
