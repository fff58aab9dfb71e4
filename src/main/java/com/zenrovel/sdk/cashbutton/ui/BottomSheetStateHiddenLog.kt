/*
 * Supplies a fixed log message for the bottom sheet reaching the hidden state.
 */
package com.zenrovel.sdk.cashbutton.ui

internal object BottomSheetStateHiddenLog : () -> String {
    override fun invoke(): String = "CashButtonLayout -> BehaviorBottomSheet -> bottomSheet -> STATE_HIDDEN"
}
