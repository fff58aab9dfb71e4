package com.zenrovel.sdk.cashbutton.core.advertise.coordinator.linear

import android.view.View

/**
 * oSuccess hands over the loaded ad view; onFailure comes once both sources have failed.
 */
interface ILinearADCoordinatorCallback {
    fun oSuccess(view: View)

    fun onFailure()
}
