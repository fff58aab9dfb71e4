/*
 * Reacts to the login flow's outcome for the cash button layout. Each failure toasts a message and
 * closes the loading dialog. Success marks login verified, syncs the layout, then schedules a
 * second step.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.os.Handler
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin

internal class ActionCashButtonCallback(internal val layout: CashButtonLayout) : FlowLogin.IFlowCallback {
    override fun onFailure(type: FlowLogin.FlowLoginFailureType) {
        when (type) {
            FlowLogin.FlowLoginFailureType.FORBIDDEN -> {
                layout.activity.showToast("서비스가 불가한 지역 이거나 접근입니다.\n고객센터에 문의해 주세요.")
                layout.loadingDialog.dismiss()
            }
            else -> {
                layout.activity.showToast(R.string.zenrovel_string_message_error_common)
                layout.loadingDialog.dismiss()
            }
        }
    }

    override fun onSuccess() {
        CashButtonConfig.isLoginVerify = true
        layout.synchronization()
        // The no-argument Handler takes the calling thread's looper, so onSuccess must run on a
        // looper thread; the follow-up step runs 1000 ms later.
        Handler().postDelayed(ActionCashButtonSyncDelay(this), 1000)
    }
}
