/*
 * Turns an EnvelopeFailure into something the user sees: a fallback-aware message, a confirm-only
 * dialog, or a toast. Each display helper first drops INSPECTION failures, so for those nothing is
 * shown and the callback is never run. The Envelope builder below merges the two argument maps
 * into one, and queryArgs wins when both are given, so bodyArgs is then ignored.
 */
package com.zenrovel.sdk.cashbutton.core.network

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.extension.isAlive
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.widget.dialog.MessageDialog

/**
 * An empty serverMessage falls back to the shared common-error string, resolved through
 * CashButtonConfig.appContext rather than any caller context.
 */
inline val EnvelopeFailure.toMessage: String
    get() = if (this.serverMessage.isEmpty()) CashButtonConfig.appContext.getString(R.string.zenrovel_string_message_error_common) else this.serverMessage

inline fun EnvelopeFailure.showDialog(activity: Activity, noinline callback: () -> Unit = {}) {
    if (this.failureType == Envelope.FailureType.INSPECTION) {
        return
    }
    // The dialog cannot be cancelled, so pressing confirm is the only way callback runs.
    if (activity.isAlive()) {
        MessageDialog.create(activity).run {
            cancelable(false)
            message(this@showDialog.toMessage)
            positive(true, R.string.zenrovel_string_button_confirm, object : MessageDialog.IDialogEvent {
                override fun onCallback(dialog: DialogInterface) {
                    // The activity can finish while the dialog is open; if it has, the tap neither
                    // dismisses the dialog nor calls callback.
                    if (activity.isAlive()) {
                        dialog.dismiss()
                        callback()
                    }
                }
            })
            show()
        }
    }
}

inline fun EnvelopeFailure.showToast(activity: Activity, noinline callback: () -> Unit = {}) {
    if (this.failureType == Envelope.FailureType.INSPECTION) {
        return
    }
    if (activity.isAlive()) {
        activity.showToast(message = this.toMessage, callback = callback)
    }
}

/**
 * Unlike the Activity overload, this one does no liveness check before showing the toast.
 */
inline fun EnvelopeFailure.showToast(context: Context, noinline callback: () -> Unit = {}) {
    if (this.failureType == Envelope.FailureType.INSPECTION) {
        return
    }
    context.showToast(this.toMessage, callback = callback)
}

/**
 * The named form that the Kotlin Api objects build a request with. queryArgs holds the call's
 * arguments, which EnvelopeTask sends as the query of a GET or DELETE and as the JSON body of a
 * POST or PUT.
 */
fun Envelope(
    methodType: Envelope.MethodType,
    uriPath: String,
    version: String,
    authorization: Envelope.AuthorizationType,
    bodyArgs: HashMap<String, *>? = null,
    queryArgs: HashMap<String, *>? = null
): Envelope = Envelope(methodType, uriPath, version, authorization, null, queryArgs ?: bodyArgs)
