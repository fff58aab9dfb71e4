/*
 * Called with a count and an inspection flag. When the cash button is enabled in config and the
 * layout wants it visible, a hidden cash button view is faded in. When that animation ends, the
 * bubble tips are shown unless inspection is set.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.view.View
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.AnimationExtension
import com.zenrovel.sdk.cashbutton.core.widget.CashButtonView

internal class SynchronizationAction(
    internal val layout: CashButtonLayout
) : (Int, Boolean) -> Unit {
    override fun invoke(count: Int, inspection: Boolean) {
        if (CashButtonConfig.cashButtonStatus) {
            val cashButtonView = layout.findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView)
            // An already visible button is left alone, so repeated calls neither restart the fade
            // nor show the tips again.
            if (cashButtonView.visibility != View.VISIBLE && layout.isVisibleCashButton) {
                // fadeIn is an extension declared inside AnimationExtension; the duration keeps its default
                with(AnimationExtension) {
                    layout.findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).fadeIn(
                        callback = SynchronizationAnimationEnd(this@SynchronizationAction, inspection)
                    )
                }
            }
        }
    }
}
