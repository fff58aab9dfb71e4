/*
 * Shows a full-screen guide popup for the cash box and reports the user's choice back through
 * IPopupAction. The constructor fixes the window layout and makes the dialog non-cancelable. Each
 * show() first binds the current AppDataStore and PrefRepository state into the views, so the
 * image, the notification row and the switch match the state at that moment. The close icon
 * dismisses the dialog and then reports DISMISS. The status-bar icon reports LANDING only while
 * the notification bar is allowed, and it leaves the dialog open for the caller to handle.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService

internal class CashBoxGuidePopupDialog(
    private val activity: Activity,
    private val popupAction: IPopupAction,
) : Dialog(activity, R.style.Zenrovel_Widget_Dialog_Popup), View.OnClickListener {

    companion object {
        /**
         * Used as the prefix of the log line written when show() fails.
         */
        internal const val NAME = "CashBoxGuidePopupDialog"
    }

    /**
     * DISMISS is sent after the dialog has already closed itself, while LANDING is sent with the
     * dialog still showing.
     */
    enum class PopupActionType {
        DISMISS,
        LANDING,
    }

    interface IPopupAction {
        fun onAction(type: PopupActionType)
    }

    init {
        setContentView(R.layout.component_cash_box_guide_popup_dialog_layout)
        // Current attributes are copied before overriding, so fields not set here keep their theme
        // values; with no window the layout step is skipped.
        this.window?.let {
            val params = WindowManager.LayoutParams()
            params.copyFrom(it.attributes)
            params.dimAmount = 0.8f
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.windowAnimations = R.style.Zenrovel_Animation_Dialog
            it.attributes = params
        }
        LogTracer.i { "CashButtonLayout -> avt_cp_base_cashBoxButton.action -> " }
        // Back presses and outside touches do not close the dialog, so inside the popup only the
        // close icon dismisses it.
        setCancelable(false)
    }

    /**
     * Called only from show(), before super.show(). When the cash box is available it shows the
     * guide image; otherwise it shows the event image and also a toast.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private fun onPreDialogShow() {
        this.findViewById<ImageView>(R.id.avt_cp_cbgup_iv_cash_box_available).setImageResource(
            if (AppDataStore.CashBox.isAvailable) R.drawable.avtcb_ir_cash_box_guide else R.drawable.avtcb_ir_cash_box_pop_event
        )
        // The notification row is visible only while allowNotificationBar is false.
        this.findViewById<LinearLayout>(R.id.avt_cp_cbgup_ly_notify_service).toVisible(!PrefRepository.Account.allowNotificationBar)
        // The stored value is set before this call attaches its listener, so on the first show,
        // restoring the value does not call requestNotifyService.
        this.findViewById<SwitchCompat>(R.id.avt_cp_cbgup_switch_notify_service).isChecked = PrefRepository.Account.allowNotificationBar
        // Every later toggle passes the new checked state to requestNotifyService together with
        // the host activity.
        this.findViewById<SwitchCompat>(R.id.avt_cp_cbgup_switch_notify_service).setOnCheckedChangeListener { _, isChecked ->
            CashNotifyService.requestNotifyService(activity, isChecked)
        }
        this.findViewById<ImageView>(R.id.avt_cp_ccbgp_iv_close).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.avt_cp_cbgup_iv_cash_box_status_bar_do_not_show).setOnClickListener(this)

        if (AppDataStore.CashBox.isAvailable.not()) {
            activity.showToast(R.string.zenrovel_string_cash_box_toast_is_not_available_info_message)
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.avt_cp_ccbgp_iv_close -> {
                this.dismiss()
                this.popupAction.onAction(PopupActionType.DISMISS)
            }
            R.id.avt_cp_cbgup_iv_cash_box_status_bar_do_not_show -> {
                // A tap that arrives while the activity is finishing is ignored.
                if (activity.isFinishing) return
                // With the notification bar off, the tap only shows a toast, and the dialog stays
                // open without notifying the caller.
                if (PrefRepository.Account.allowNotificationBar.not()) {
                    activity.showToast("알림창 상태바를 켜주세요", Toast.LENGTH_SHORT)
                    return
                }
                this.popupAction.onAction(PopupActionType.LANDING)
            }
        }
    }

    override fun show() {
        // Any exception from binding or from super.show() is logged and swallowed, so a failed
        // show leaves the dialog hidden instead of crashing the caller.
        try {
            this.onPreDialogShow()
            super.show()
        } catch (ex: Exception) {
            LogTracer.e { "${NAME} -> show -> Exception { ${ex.message} }" }
        }
    }
}
