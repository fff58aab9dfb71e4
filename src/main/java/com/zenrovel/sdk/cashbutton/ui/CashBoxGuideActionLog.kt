/*
 * Builds the log line naming which action the cash box guide popup reported.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.core.widget.dialog.CashBoxGuidePopupDialog

internal class CashBoxGuideActionLog(
    private val actionType: CashBoxGuidePopupDialog.PopupActionType
) : () -> String {
    override fun invoke(): String = "CashBoxGuidePopupDialog -> onAction -> $actionType"
}
