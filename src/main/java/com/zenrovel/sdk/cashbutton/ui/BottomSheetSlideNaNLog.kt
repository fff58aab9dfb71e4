/*
 * Lazily builds the slide log line for a NaN offset, whose text reports the offset as mapped to 0
 * and alpha as 1f.
 */
package com.zenrovel.sdk.cashbutton.ui

internal class BottomSheetSlideNaNLog(
    private val slideOffset: Float
) : () -> String {
    override fun invoke(): String = "CashButtonLayout -> BehaviorBottomSheet -> bottomSheet -> onSlide -> { slideOffset:isNaN($slideOffset -> 0), alpha:1f }"
}
