/*
 * Shows the account's providerUserID as a recovery code and offers two ways to keep it: copy it to
 * the clipboard, or write an e-mail whose subject and body come from MessageTextHelper. onCreate
 * fills in the code and registers this activity as the click listener for both buttons. onClick
 * then chooses the action by view id. Both the displayed code and the copied value are read from
 * PrefRepository.Account.
 */
package com.zenrovel.sdk.cashbutton.ui.profile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageTextHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

class ProfileRecoveryActivity : AppBaseActivity(), View.OnClickListener {

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    companion object {
        const val NAME: String = "ProfileRecoveryActivity"
        const val CODE: String = "00100"

        /**
         * Passes false for finishing, so the calling screen stays in the back stack beneath this
         * one.
         */
        fun start(previousPage: Activity) {
            val intent = Intent(previousPage, ProfileRecoveryActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            previousPage.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_pra_button_clipboard -> {
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The first argument is only the clip's label; the copied text is providerUserID
                // itself.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("회원코드", PrefRepository.Account.providerUserID))
                showToast("회원코드가 복사 되었습니다.")
            }
            R.id.avt_cp_pra_button_email -> {
                // ACTION_SENDTO with a bare mailto: URI targets apps that handle mailto links.
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    this.type = "plain/Text"
                    this.data = Uri.parse("mailto:")
                    // prefill the recipient with the account's e-mail when one is set
                    if (PrefRepository.Account.email.isNotEmpty()) {
                        this.putExtra(Intent.EXTRA_EMAIL, arrayOf(PrefRepository.Account.email))
                    }
                    this.putExtra(Intent.EXTRA_SUBJECT, MessageTextHelper.INSTANCE.makeRecoveryCodeEmailSubject(this@ProfileRecoveryActivity))
                    this.putExtra(Intent.EXTRA_TEXT, MessageTextHelper.INSTANCE.makeRecoveryCodeEmailBody(this@ProfileRecoveryActivity))
                }
                try {
                    // The chooser lets the user pick a mail app each time; if no activity can be
                    // started, ActivityNotFoundException is caught and a toast is shown instead of
                    // crashing.
                    startActivity(Intent.createChooser(emailIntent, "메일보내기"))
                } catch (exception: ActivityNotFoundException) {
                    showToast("메일을 보낼 수 있는 앱이 필요합니다.")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_recovery_activity)
        findViewById<HeaderSmallView>(R.id.avt_cp_pra_header).actionBack { this.finish() }
        // Set only once here, so a change to providerUserID while the screen is open is not
        // reflected until it is recreated.
        findViewById<TextView>(R.id.avt_cp_pra_tv_recovery_code).also {
            it.text = PrefRepository.Account.providerUserID
        }
        findViewById<Button>(R.id.avt_cp_pra_button_clipboard).setOnClickListener(this)
        findViewById<Button>(R.id.avt_cp_pra_button_email).setOnClickListener(this)
    }
}
