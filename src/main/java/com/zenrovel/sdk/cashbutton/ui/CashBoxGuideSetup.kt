/*
 * Prepares and shows the cash box guide. It checks whether notifications are enabled for the
 * activity. It registers the cash notify service only when they are on and the account allows the
 * notification bar, and toasts a reminder when they are off. It then hides the cash box tips
 * bubble and opens the guide popup.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.widget.LinearLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.NotifyHelper
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.dialog.CashBoxGuidePopupDialog

internal class CashBoxGuideSetup(
    internal val layout: CashButtonLayout
) : () -> Unit {
    override fun invoke() {
        val notificationsEnabled = NotifyHelper.checkNotificationsEnabled(layout.activity)
        val allowNotificationBar = PrefRepository.Account.allowNotificationBar
        if (notificationsEnabled) {
            if (allowNotificationBar) {
                layout.registerCashNotifyService()
            }
        } else {
            layout.activity.showToast(R.string.zenrovel_string_cash_box_toast_turn_on_notify_service)
        }
        val bubbleTipsView = layout.findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips)
        bubbleTipsView.toVisible(false)
        // The popup is stored on the layout, and its handler holds this setup, through which a
        // LANDING action reaches the layout and its activity.
        layout.cashBoxGuidePopupDialog = CashBoxGuidePopupDialog(layout.activity, CashBoxGuideActionHandler(this))
        layout.cashBoxGuidePopupDialog?.show()
    }
}
