/*
 * Handler for notification setting popup actions that ignores every action type it receives.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.widget.dialog.NotificationSettingPopupDialog

class NotificationSettingActionHandler : NotificationSettingPopupDialog.IPopupAction {
    override fun onAction(type: NotificationSettingPopupDialog.PopupActionType) {
        // EMPTY
    }
}
