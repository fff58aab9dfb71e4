/*
 * Callback through which a linear ad loader reports failure or its view.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.loader.linear

import android.view.View

internal interface ILinearADCallback {
    fun onLoadFailed()

    fun onLoadSuccess(view: View)
}
