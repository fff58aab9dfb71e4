/*
 * Lets the user change their email address. The confirm button starts disabled and only becomes
 * enabled while the trimmed input passes the verifyEmail check. Tapping confirm, or the keyboard's
 * done action while confirm is enabled, sends that address through ApiAccount.putMe. On success
 * the address is stored in PrefRepository, Flower.profileUpdate is called, and a confirmation
 * dialog closes the screen. On failure an error dialog hands focus back to the field.
 */
package com.zenrovel.sdk.cashbutton.ui.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUser
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.verifyEmail
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

/**
 * Handles its own clicks, editor actions and text changes, so every input path shares one
 * validation gate.
 */
class ProfileEmailActivity : AppBaseActivity(), TextWatcher, TextView.OnEditorActionListener,
    View.OnClickListener {

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.profile_email_activity)

        this.findViewById<HeaderSmallView>(R.id.avt_cp_pea_header).let { headerView ->
            headerView.actionBack {
                this.finish()
            }
        }

        // Disabled at start because the field begins empty and no text change has been validated
        // yet.
        this.findViewById<Button>(R.id.avt_cp_pea_button_confirm).let { button ->
            button.isEnabled = false
            button.setOnClickListener(this@ProfileEmailActivity)
        }

        this.findViewById<EditText>(R.id.avt_cp_pea_et_email).let { editText ->
            editText.setOnEditorActionListener(this@ProfileEmailActivity)
            editText.addTextChangedListener(this@ProfileEmailActivity)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_pea_button_confirm -> {
                // Trimmed the same way as in onTextChanged, so the address sent matches the one
                // that enabled the button.
                val input = this.findViewById<EditText>(R.id.avt_cp_pea_et_email).text.toString()
                    .trim { it <= ' ' }
                this.requestEmail(email = input)
            }
            else -> Unit
        }
    }

    /**
     * Keyboard "done" submits only while the confirm button is enabled, that is, while the last
     * edit passed verifyEmail.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                this.findViewById<Button>(R.id.avt_cp_pea_button_confirm).let { button ->
                    if (button.isEnabled) {
                        // Routes through onClick so both submit paths read and trim the field the
                        // same way.
                        this.findViewById<Button>(R.id.avt_cp_pea_button_confirm).performClick()
                    }
                }
            }
            else -> Unit
        }
        // Returning false leaves the editor action unconsumed, so its default handling still runs.
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Runs on every edit and recomputes the button and underline state from the whole current
     * text, not just the changed part.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val input = s.toString().trim { it <= ' ' }

        // A passing address enables confirm and uses the normal underline color; anything else,
        // including empty text, disables confirm and turns the underline to the warning color.
        if (input.verifyEmail) {
            this.findViewById<Button>(R.id.avt_cp_pea_button_confirm).let { button ->
                button.isEnabled = true
            }
            this.findViewById<View>(R.id.avt_cp_pea_line_verify)
                .setBackgroundColor(Color.parseColor("#212121"))
        } else {
            this.findViewById<Button>(R.id.avt_cp_pea_button_confirm).let { button ->
                button.isEnabled = false
            }
            this.findViewById<View>(R.id.avt_cp_pea_line_verify)
                .setBackgroundColor(Color.parseColor("#FF213D"))
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Sends only the email to the account update endpoint, with the loading dialog showing until
     * the callback dismisses it.
     */
    private fun requestEmail(email: String) {
        this.loadingDialog.show()
        ApiAccount.INSTANCE.putMe(
            ReqUser(
                null, null, null, null, email, null, null, null, null
            ),
            object : IEnvelopeCallback<ResVoid> {
                override fun onSuccess(result: ResVoid) {
                    // The local copy and the profile update run before the loading dialog closes,
                    // and only after the server accepts the change.
                    PrefRepository.Account.email = email
                    Flower.profileUpdate()

                    this@ProfileEmailActivity.loadingDialog.dismiss()
                    // The screen closes only when the user confirms the success dialog, not right
                    // after the request succeeds.
                    MessageDialogHelper.confirm(
                        this@ProfileEmailActivity,
                        R.string.zenrovel_string_email_has_been_changed,
                        {
                            this@ProfileEmailActivity.finish()
                        }
                    ).show()
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    this@ProfileEmailActivity.loadingDialog.dismiss()
                    // The failure dialog's callback puts focus back on the email field so the user
                    // can correct it.
                    failure.showDialog(this@ProfileEmailActivity) {
                        this@ProfileEmailActivity.findViewById<EditText>(R.id.avt_cp_pea_et_email)
                            .requestFocus()
                    }
                }
            }
        )
    }

    companion object {
        const val CODE = "00100"
        const val NAME = "ProfileEmailActivity"

        /**
         * Opens this screen from the given activity with no transition animation.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ProfileEmailActivity::class.java)
            // CLEAR_TOP brings back an existing instance in the task and drops the activities
            // above it, instead of stacking a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.start(
                intent = intent,
                animation = ActivityTransitionType.NONE.value,
                isFinish = false
            )
        }
    }
}
