/*
 * Callback through which a popup ad loader reports failure or its view.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.popup

import android.view.View

internal interface IPopupADCallback {
    fun onLoadFailed()

    fun onLoadSuccess(iAdBase: View)
}
