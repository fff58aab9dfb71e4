package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.widget.dialog.MessageDialog

/**
 * Builds the message dialogs used across the SDK. Each button dismisses the dialog before its
 * action runs; the caller shows the returned dialog.
 */
object MessageDialogHelper {

    private fun dismissThen(action: () -> Unit) = MessageDialog.IDialogEvent { dialog ->
        dialog.dismiss()
        action()
    }

    /**
     * One confirm button.
     */
    fun confirm(activity: Activity, @StringRes message: Int, callback: () -> Unit = {}): MessageDialog =
        confirm(activity, activity.getString(message), callback)

    fun confirm(activity: Activity, message: CharSequence, callback: () -> Unit = {}): MessageDialog =
        MessageDialog.create(activity)
            .message(message)
            .positive(resId = R.string.zenrovel_string_button_confirm, event = dismissThen(callback))

    /**
     * A positive and a negative button, labelled confirm and cancel unless given.
     */
    fun determine(activity: Activity, @StringRes message: Int, positive: () -> Unit, negative: () -> Unit = {}): MessageDialog =
        determine(activity, activity.getString(message), positive = positive, negative = negative)

    fun determine(
        activity: Activity,
        @StringRes message: Int,
        @StringRes positiveMessage: Int,
        @StringRes negativeMessage: Int,
        positive: () -> Unit,
        negative: () -> Unit = {},
    ): MessageDialog = determine(activity, activity.getString(message), positiveMessage, negativeMessage, positive, negative)

    fun determine(
        activity: Activity,
        message: CharSequence,
        @StringRes positiveMessage: Int = R.string.zenrovel_string_button_confirm,
        @StringRes negativeMessage: Int = R.string.zenrovel_string_button_cancel,
        positive: () -> Unit,
        negative: () -> Unit = {},
    ): MessageDialog = MessageDialog.create(activity)
        .message(message)
        .positive(resId = positiveMessage, event = dismissThen(positive))
        .negative(resId = negativeMessage, event = dismissThen(negative))

    /**
     * The contact route when the chat cannot be used: confirming opens the contact page.
     */
    fun requestSuggestion(activity: Activity) {
        determine(activity, R.string.zenrovel_string_message_request_suggestion, positive = {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.zenrovel_link_cash_button_contact))))
        }).show()
    }
}
