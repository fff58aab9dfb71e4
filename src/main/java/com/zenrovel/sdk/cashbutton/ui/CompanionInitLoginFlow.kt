/*
 * Wraps CashButtonLayout.requestLoginFlow as a no-argument callback, capturing the activity and
 * SDK callback so the request can run later.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.app.Activity
import com.zenrovel.sdk.cashbutton.ICashButtonCallback

internal class CompanionInitLoginFlow(private val activity: Activity, private val callback: ICashButtonCallback) : () -> Unit {
    override fun invoke() = CashButtonLayout.requestLoginFlow(activity, callback)
}
