/*
 * Handles actions from the cash box guide popup. Every action type is logged at error level. Only
 * LANDING goes on to build a notification setting popup, store it on the layout and show it, and
 * that popup's handler ignores every action.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.CashBoxGuidePopupDialog
import com.zenrovel.sdk.cashbutton.core.widget.dialog.NotificationSettingPopupDialog

internal class CashBoxGuideActionHandler(
    private val setup: CashBoxGuideSetup
) : CashBoxGuidePopupDialog.IPopupAction {
    override fun onAction(type: CashBoxGuidePopupDialog.PopupActionType) {
        LogTracer.e { CashBoxGuideActionLog(type)() }
        if (type == CashBoxGuidePopupDialog.PopupActionType.LANDING) {
            setup.layout.notificationSettingPopupDialog =
                NotificationSettingPopupDialog(setup.layout.activity, NotificationSettingActionHandler())
            setup.layout.notificationSettingPopupDialog?.show()
        }
    }
}
