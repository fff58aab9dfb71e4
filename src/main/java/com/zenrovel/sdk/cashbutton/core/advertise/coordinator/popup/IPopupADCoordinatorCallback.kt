package com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup

import android.view.View

/**
 * oSuccess hands over the loaded ad view; onFailure comes once both sources have failed.
 */
interface IPopupADCoordinatorCallback {
    fun oSuccess(adView: View)

    fun onFailure()
}
