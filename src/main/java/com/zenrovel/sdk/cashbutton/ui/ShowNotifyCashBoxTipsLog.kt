/*
 * Formats four boolean flags about the tips bubbles and the cash box into a multi-line log block.
 * trimIndent drops the blank last line, and because the first line has no indent, the inner lines
 * keep theirs.
 */
package com.zenrovel.sdk.cashbutton.ui

internal class ShowNotifyCashBoxTipsLog(
    private val tipCashBoxVisible: Boolean,
    private val tipCashBoxShow: Boolean,
    private val tipNotify: Boolean,
    private val useCashBox: Boolean
) : () -> String {
    override fun invoke(): String = """CashButtonLayout -> showNotifyCashBoxTips -> {
                    "avt_cp_base_ly_bubble_cash_box_notify_tips": $tipCashBoxVisible,
                    "PrefRepository.Tips.showCashBoxTips: $tipCashBoxShow,
                    "avt_cp_base_ly_bubble_notify_tips.isVisible": $tipNotify,
                    "AppConstants.Setting.CashBox.useCashBox": $useCashBox
                }
            """.trimIndent()
}
