/*
 * Runnable that builds a message dialog asking for phone verification and shows it; the lambda
 * passed to determine starts VerifyPhoneNumberActivity on the layout's activity.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.ui.CashButtonLayout.MainFlower
import com.zenrovel.sdk.cashbutton.ui.account.verify.VerifyPhoneNumberActivity

internal class MainFlowerOnNeedPhoneVerification(private val flower: MainFlower) : Runnable {
    override fun run() {
        MessageDialogHelper.determine(flower.layout.activity, R.string.zenrovel_string_message_need_phone_verification, {
            VerifyPhoneNumberActivity.start(flower.layout.activity)
        }).show()
    }
}
