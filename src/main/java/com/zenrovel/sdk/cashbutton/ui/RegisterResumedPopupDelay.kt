package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView

/**
 * Shows the popup ad again half a second after the activity resumed with it open.
 */
internal class RegisterResumedPopupDelay(private val check: RegisterActivityResumedCheck) : Runnable {
    override fun run() = check.layout.findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).show()
}
