/*
 * Holds string settings grouped into five nested data classes, so whole settings compare by value
 * and are changed only by copying.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

/**
 * Every section and field is non-null, so building one requires a value for each.
 */
data class ADPlacementSetting(
    val inApp: InApp,
    val cashButton: CashButton,
    val cashTicket: CashTicket,
    val rvTicket: RvTicket,
    val cashBox: CashBox,
) {
    /**
     * The only section with a cpcReward entry and no popup or interstitial entries.
     */
    data class InApp(
        val linearSSP: String,
        val linearNative: String,
        val cpcReward: String,
    )

    data class CashButton(
        val popupSSP: String,
        val popupNative: String,
    )

    /**
     * Shares CashBox's eight field names, yet the two types stay distinct and are not
     * interchangeable.
     */
    data class CashTicket(
        val popupSSP: String,
        val popupNative: String,
        val linearSSP: String,
        val interstitialOpenVideo: String,
        val interstitialOpenSSP: String,
        val interstitialOpenNative: String,
        val interstitialCloseSSP: String,
        val interstitialCloseNative: String,
    )

    /**
     * Matches CashTicket without its two popup fields.
     */
    data class RvTicket(
        val linearSSP: String,
        val interstitialOpenVideo: String,
        val interstitialOpenSSP: String,
        val interstitialOpenNative: String,
        val interstitialCloseSSP: String,
        val interstitialCloseNative: String,
    )

    data class CashBox(
        val popupSSP: String,
        val popupNative: String,
        val linearSSP: String,
        val interstitialOpenVideo: String,
        val interstitialOpenSSP: String,
        val interstitialOpenNative: String,
        val interstitialCloseSSP: String,
        val interstitialCloseNative: String,
    )


}
