/*
 * Runnable that hides the notify tips bubble. It reaches the layout through the resumed check that
 * posts it, and runs later on that handler's thread.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.widget.LinearLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.toVisible

internal class HideNotifyTipsRunnable(
    private val outer: RegisterActivityResumedCheck
) : Runnable {
    override fun run() {
        val tipNotifyCallOut = outer.layout.findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips)
        tipNotifyCallOut.toVisible(false)
    }
}
