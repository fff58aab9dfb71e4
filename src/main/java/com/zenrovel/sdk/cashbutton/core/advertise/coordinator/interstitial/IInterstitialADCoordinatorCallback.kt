package com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial

/**
 * Outcome of one interstitial chain: loaded, opened and closed in that order, or ondFailed once
 * every loader of the chain has failed.
 */
interface IInterstitialADCoordinatorCallback {
    fun onLoaded()

    fun onOpened()

    fun onClosed()

    fun ondFailed()
}
