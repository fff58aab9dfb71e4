/*
 * Supplies a fixed log message for the bottom sheet reaching the expanded state.
 */
package com.zenrovel.sdk.cashbutton.ui

internal object BottomSheetStateExpandedLog : () -> String {
    override fun invoke(): String = "CashButtonLayout -> BehaviorBottomSheet -> bottomSheet -> STATE_EXPANDED"
}
