/*
 * Adapts the login flow's outcome to the SDK callback: the success path and each of the three
 * handled failure types deliver a new CashButtonLayout for the activity through onSuccess, so
 * callers get a layout even when login fails.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.app.Activity
import com.zenrovel.sdk.cashbutton.ICashButtonCallback
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

internal class RequestLoginFlowCallback(private val cashButtonCallback: ICashButtonCallback, private val activity: Activity) :
    FlowLogin.IFlowCallback {
    override fun onFailure(failureType: FlowLogin.FlowLoginFailureType) {
        when (failureType) {
            // Inspection builds the layout with the one-argument constructor, exactly as a
            // successful login does.
            FlowLogin.FlowLoginFailureType.INSPECTION -> {
                cashButtonCallback.onSuccess(CashButtonLayout(activity))
            }

            // ERROR and FORBIDDEN both pass false as the second constructor argument.
            FlowLogin.FlowLoginFailureType.ERROR -> {
                cashButtonCallback.onSuccess(CashButtonLayout(activity, false))
            }

            FlowLogin.FlowLoginFailureType.FORBIDDEN -> {
                // FORBIDDEN also logs an error and shows a fixed toast before handing over the
                // layout.
                LogTracer.e { "requestLoginFlow -> onFailure -> FORBIDDEN -> return" }
                activity.showToast("서비스가 불가한 지역 이거나 접근입니다.\n고객센터에 문의해 주세요.")
                cashButtonCallback.onSuccess(CashButtonLayout(activity, false))
            }

            else -> {}
        }
    }

    override fun onSuccess() {
        cashButtonCallback.onSuccess(CashButtonLayout(activity))
    }
}
