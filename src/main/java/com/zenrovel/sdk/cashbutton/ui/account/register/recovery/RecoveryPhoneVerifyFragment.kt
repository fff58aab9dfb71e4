/*
 * Collects a phone number for account recovery and requests a verification code for it. The host
 * activity must be an AccountRegisterActivity. The text watcher enables the next button only while
 * the trimmed input is exactly 11 characters, and the keyboard Done action reuses that button. A
 * press sends the request while a loading dialog is shown. On success the number and the returned
 * verification ID go to the activity before it moves to the code-entry step; on failure a dialog
 * is shown and focus returns to the input.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.recovery

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.VerificationPurposeType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerificationCode
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiVerification
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

internal class RecoveryPhoneVerifyFragment : AppBaseFragment(), TextWatcher, TextView.OnEditorActionListener {
    private lateinit var parentActivity: AccountRegisterActivity
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is attached to any other activity. It runs here so the
        // view listeners and callbacks can use parentActivity.
        parentActivity = activity as AccountRegisterActivity
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.account_recovery_phone_verify_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.avt_cp_arpvf_et_phone_number).apply {
            setOnEditorActionListener(this@RecoveryPhoneVerifyFragment)
            addTextChangedListener(this@RecoveryPhoneVerifyFragment)
        }
        // The button starts disabled, so an empty field cannot be submitted until onTextChanged
        // sees a valid length.
        requireView().findViewById<Button>(R.id.avt_cp_arpvf_button_next).apply {
            isEnabled = false
            setOnClickListener { requestVerifyCode() }
        }
        requireView().findViewById<ImageView>(R.id.avt_cp_arpvf_iv_action_back).apply {
            setOnClickListener { parentActivity.moveRecovery(false) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception from dismissing is logged rather than rethrown, so teardown continues
            // either way.
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (ex: Exception) {
            LogTracer.e { "$NAME -> onDestroy -> dismiss -> error -> ${ex.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // The dialog is also dismissed on stop, so it does not remain after the screen stops
            // while a request is still pending.
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (ex: Exception) {
            LogTracer.e { "$NAME -> onStop -> dismiss -> error -> ${ex.message}" }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            requireView().findViewById<Button>(R.id.avt_cp_arpvf_button_next).also {
                // The Done key only clicks when the button is enabled, so keyboard submission
                // follows the same length rule as tapping.
                if (it.isEnabled) {
                    requireView().findViewById<Button>(R.id.avt_cp_arpvf_button_next).performClick()
                }
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trimming drops leading and trailing characters at or below a space. For example, "
        // 12345678901 " becomes 11 characters, which enables the button and darkens the line,
        // while 10 or 12 characters disable it and turn the line red.
        if (s.toString().trim { it <= ' ' }.length == 11) {
            requireView().findViewById<Button>(R.id.avt_cp_arpvf_button_next).apply {
                isEnabled = true
                requireView().findViewById<View>(R.id.avt_cp_arpvf_line_verify).apply { setBackgroundColor(Color.parseColor("#212121")) }
            }
        } else {
            requireView().findViewById<Button>(R.id.avt_cp_arpvf_button_next).apply {
                isEnabled = false
                requireView().findViewById<View>(R.id.avt_cp_arpvf_line_verify).apply { setBackgroundColor(Color.parseColor("#FF213D")) }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    private fun requestVerifyCode() {
        loadingDialog.show()
        // The text is trimmed the same way as in the length check above before it is sent.
        val phoneNumber = requireView().findViewById<EditText>(R.id.avt_cp_arpvf_et_phone_number).text.toString().trim { it <= ' ' }
        ApiVerification.INSTANCE.postVerification(VerificationPurposeType.DEFALUT, phoneNumber, object : IEnvelopeCallback<ResVerificationCode> {
            override fun onFailure(failure: EnvelopeFailure) {
                // The callback can arrive after the fragment is no longer available, so it returns
                // before touching the dialog, views or activity.
                if (isAvailable().not()) return
                loadingDialog.dismiss()
                failure.showDialog(parentActivity) { requireView().findViewById<EditText>(R.id.avt_cp_arpvf_et_phone_number).requestFocus() }
            }

            override fun onSuccess(success: ResVerificationCode) {
                if (isAvailable().not()) return
                loadingDialog.dismiss()
                // The number and the verification ID are stored on the activity before navigation,
                // so the next step can read both.
                parentActivity.updatePhoneNumber(phoneNumber)
                parentActivity.updateVerificationID(success.verificationID)
                parentActivity.moveRecoveryPhoneVerifyCode(true)
            }

        })
    }

    internal companion object {
        const val NAME = "RecoveryPhoneVerifyFragment"
        const val CODE = "00000"

        fun createInstance(): RecoveryPhoneVerifyFragment = RecoveryPhoneVerifyFragment()
    }
}
