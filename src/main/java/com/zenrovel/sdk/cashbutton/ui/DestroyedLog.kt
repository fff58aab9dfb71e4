/*
 * Fixed log text stating that, on destroy, both popup dialogs are dismissed.
 */
package com.zenrovel.sdk.cashbutton.ui

internal object DestroyedLog : () -> String {
    override fun invoke(): String = """ActivityEventCallbacks -> onDestroyed { cashBoxGuidePopupDialog:dismiss, notificationSettingPopupDialog: dismiss }"""
}
