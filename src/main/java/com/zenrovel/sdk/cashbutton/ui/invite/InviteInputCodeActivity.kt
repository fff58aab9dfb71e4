/*
 * Lets the user type an invite code, checks it locally, and posts it to the invite API. The
 * confirm button is the single gate: typing enables it when the field is non-empty, the keyboard
 * Done action clicks it only while it is enabled, and a click runs local verification before the
 * network request. On success the field is cleared, a toast is shown, and after 1.5 seconds the
 * cash data is synchronized before the screen closes. The companion's start records whether the
 * caller was InviteFriendMainActivity in a shared flag, which later picks the title, the
 * sub-description visibility and the back behaviour.
 */
package com.zenrovel.sdk.cashbutton.ui.invite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.extension.verifyInviteCode
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInvite
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

class InviteInputCodeActivity : AppBaseActivity(), TextWatcher, TextView.OnEditorActionListener {

    override val activityTransitionType = ActivityTransitionType.NONE

    /**
     * Shows the loading dialog and disables the confirm button with a calling label before the
     * request, so a second tap cannot send the code again while the request is in flight.
     */
    private fun requestInviteCode() {
        this@InviteInputCodeActivity.loadingDialog.show()
        findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).apply {
            text = getString(R.string.zenrovel_string_button_calling_api)
            isEnabled = false
        }
        // The code is read from the field at call time, so it is the same text that
        // verifyInviteCode just checked.
        ApiInvite.INSTANCE.postInviteUser(
            findViewById<EditText>(R.id.avt_cp_iica_et_invite_code).text.toString(),
            object : IEnvelopeCallback<ResVoid> {
                // On failure the dialog is dismissed and the button is re-enabled with its normal
                // label, so the user can retry without retyping.
                override fun onFailure(failure: EnvelopeFailure) {
                    this@InviteInputCodeActivity.loadingDialog.dismiss()
                    failure.showToast(this@InviteInputCodeActivity)
                    findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).apply {
                        isEnabled = true
                        text = getString(R.string.zenrovel_string_button_confirm)
                    }
                }

                override fun onSuccess(success: ResVoid) {
                    // Clearing the text fires onTextChanged with an empty value, which disables
                    // the button; the explicit disable below keeps it off either way.
                    this@InviteInputCodeActivity.findViewById<EditText>(R.id.avt_cp_iica_et_invite_code).let {
                        it.setText("")
                    }
                    findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).apply {
                        isEnabled = false
                        text = getString(R.string.zenrovel_string_button_confirm)
                    }
                    this@InviteInputCodeActivity.showToast(getString(R.string.zenrovel_string_invite_request_completed))

                    // The loading dialog stays up for 1500 ms while the toast shows. The screen
                    // finishes only from the synchronization callback, whatever its two arguments
                    // report.
                    Handler(Looper.getMainLooper()).postDelayed({
                        this@InviteInputCodeActivity.loadingDialog.dismiss()
                        AppDataStore.Cash.synchronization { _, _ ->
                            this@InviteInputCodeActivity.finish()
                        }
                    }, 1500)
                }
            })
    }

    /**
     * Called only from the confirm button's click listener. An invalid code shows a toast and
     * sends nothing.
     */
    private fun verifyInviteCode() {
        val inviteCode = findViewById<EditText>(R.id.avt_cp_iica_et_invite_code).text.toString()
        if (inviteCode.verifyInviteCode.not()) {
            showToast(getString(R.string.zenrovel_string_invite_wrong_code))
        } else {
            requestInviteCode()
        }
    }

    override fun onBackPressed() {
        // When the screen was not opened from InviteFriendMainActivity, back asks for confirmation
        // first. Confirm finishes the screen, cancel does nothing, and the default back handling
        // is skipped.
        if (isStartFromInviteMain.not()) {
            MessageDialogHelper.determine(
                this, R.string.zenrovel_string_invite_friend_finish_info_from_invite_main,
                R.string.zenrovel_string_button_confirm,
                R.string.zenrovel_string_button_cancel,
                { finish() },
                { })
                .show()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.invite_input_code_activity)

        findViewById<TextView>(R.id.avt_cp_iica_header_title).apply {
            text = getString(
                when (isStartFromInviteMain) {
                    true -> R.string.zenrovel_string_invite_friend_code_title_from_invite_main
                    else -> R.string.zenrovel_string_invite_friend_code_title
                }
            )
        }
        findViewById<TextView>(R.id.avt_cp_iica_tv_invite_sub_description).toVisible(isStartFromInviteMain.not())
        // The header's close action goes through onBackPressed, so it gets the same confirmation
        // dialog as the back key.
        findViewById<HeaderBaseView>(R.id.avt_cp_iica_header).actionClose {
            onBackPressed()
        }
        findViewById<TextView>(R.id.avt_cp_iica_tv_invite_input_code_caution).text =
            getString(R.string.zenrovel_string_invite_friend_input_code_caution).toHtml

        findViewById<EditText>(R.id.avt_cp_iica_et_invite_code).addTextChangedListener(this)
        findViewById<EditText>(R.id.avt_cp_iica_et_invite_code).setOnEditorActionListener(this)
        // Starts disabled because the field starts empty and onTextChanged has not yet run.
        findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).isEnabled = false
        findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).setOnClickListener {
            this.verifyInviteCode()
        }
    }

    /**
     * Enables confirm for any non-empty text, even one character; the real format check waits
     * until the click.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).isEnabled = s.isNotEmpty()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(s: Editable?) = Unit

    companion object {

        const val NAME = "InviteInputCodeActivity"
        const val CODE = "00100"

        /**
         * Set by start on each launch and read in onCreate and onBackPressed. An instance launched
         * another way sees whatever value was last stored.
         */
        var isStartFromInviteMain = false

        fun start(activity: Activity) {
            isStartFromInviteMain = activity is InviteFriendMainActivity
            Intent(activity, InviteInputCodeActivity::class.java).apply {
                // With CLEAR_TOP, if this activity is already in the task, the activities above it
                // are closed instead of a new copy being stacked on top.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }.apply {
                activity.start(this, ActivityTransitionType.NONE.value, false)
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false lets the default Done handling go ahead even after the click.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).isEnabled) {
                findViewById<Button>(R.id.avt_cp_iica_input_code_confirm).performClick()
            }
        }
        return false
    }
}
