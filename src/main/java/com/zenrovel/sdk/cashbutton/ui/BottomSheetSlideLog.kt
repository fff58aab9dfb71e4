/*
 * Lazily builds a slide log line; alpha is printed as the offset plus one, so -0.4 shows 0.6.
 */
package com.zenrovel.sdk.cashbutton.ui

internal class BottomSheetSlideLog(
    private val slideOffset: Float
) : () -> String {
    override fun invoke(): String = "CashButtonLayout -> BehaviorBottomSheet -> bottomSheet -> onSlide -> { slideOffset:$slideOffset, alpha:${slideOffset + 1f} }"
}
