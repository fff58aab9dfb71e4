/*
 * Runs checks on the layout when the activity resumes. A visible popup ad view schedules a
 * follow-up step half a second later. A visible notify tips bubble is hidden through a posted
 * runnable once its tips preference is off. An expanded bottom sheet makes the mediation banner
 * request an ad.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.adboard.MediationBannerView
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class RegisterActivityResumedCheck(
    internal val layout: CashButtonLayout
) : () -> Unit {
    override fun invoke() {
        try {
            val popupADView = layout.findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView)
            if (popupADView.visibility == View.VISIBLE) {
                Handler().postDelayed(RegisterResumedPopupDelay(this), 500)
            }
            if (!PrefRepository.Tips.showNotifyTips) {
                val notifyTips = layout.findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips)
                if (notifyTips.visibility == View.VISIBLE) {
                    // Hiding is posted rather than done inline, so it runs on a later pass of the
                    // current thread's looper.
                    Handler().post(HideNotifyTipsRunnable(this))
                }
            }
            if (layout.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                layout.findViewById<MediationBannerView>(R.id.avt_cp_base_mediation_banner).requestAD()
            }
        } catch (e: Exception) {
            // Any exception stops the remaining checks at that point and is only logged, never
            // rethrown.
            LogTracer.e { RegisterResumedErrorLog(e)() }
        }
    }
}
