/*
 * Collects a phone number, keeps the next button enabled only while the trimmed input is exactly
 * 11 characters long, and then requests a verification code for that number. The fragment
 * registers itself as both the text watcher and the editor action listener of the input field.
 * Typing therefore drives onTextChanged, and the keyboard's Done action reuses the button's click.
 * requestVerifyCode shows the loading dialog and posts the number through ApiVerification. On
 * success it stores the number and the returned verification ID on the host
 * VerifyPhoneNumberActivity, then moves forward to the code step.
 */
package com.zenrovel.sdk.cashbutton.ui.account.verify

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
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

class PhoneNumberInputFragment : AppBaseFragment(), TextWatcher, TextView.OnEditorActionListener {

    /**
     * Created in onCreate against the host activity. It is shown when a request starts and
     * dismissed in both callbacks, in onStop and in onDestroy.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Assigned in onCreate by casting the host activity, so this fragment can only be attached to
     * VerifyPhoneNumberActivity; any other host makes the cast throw.
     */
    private lateinit var parentActivity: VerifyPhoneNumberActivity

    companion object {
        const val NAME = "PhoneNumberInputFragment"
        const val CODE = "00000"
        /**
         * Takes no arguments, and the activity calls it on every move to this step, so each move
         * builds a fresh fragment with an empty field.
         */
        fun createInstance(): PhoneNumberInputFragment = PhoneNumberInputFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as VerifyPhoneNumberActivity
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.account_verify_phone_number_input_fragment, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.requireView().apply {
            findViewById<EditText>(R.id.avt_cp_avpnif_et_phone_number).apply {
                setOnEditorActionListener(this@PhoneNumberInputFragment)
                addTextChangedListener(this@PhoneNumberInputFragment)
            }
            findViewById<Button>(R.id.avt_cp_avpnif_button_next).apply {
                // Starts disabled; only onTextChanged enables it, once the input reaches the
                // required length.
                isEnabled = false
                setOnClickListener {
                    requestVerifyCode()
                }
            }
            findViewById<ImageView>(R.id.avt_cp_avpnif_iv_action_close).apply {
                setOnClickListener {
                    parentActivity.closeActivity()
                }
            }
        }
    }

    /**
     * Reacts only to the Done action, and clicks the button only when it is enabled, so the
     * keyboard obeys the same 11-character rule. Returning false leaves the action unconsumed, so
     * the editor's default handling still runs.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (this.requireView().findViewById<Button>(R.id.avt_cp_avpnif_button_next).isEnabled) {
                this.requireView().findViewById<Button>(R.id.avt_cp_avpnif_button_next).performClick()
            }
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // The trim drops leading and trailing characters at or below a space, the same trim
        // requestVerifyCode applies. For example, " 01012345678 " trims to 11 characters and
        // enables the button, while a 10-digit entry disables it. A null sequence becomes "null",
        // which has 4 characters and disables it.
        if (sequence.toString().trim { it <= ' ' }.length == 11) {
            this.requireView().findViewById<Button>(R.id.avt_cp_avpnif_button_next).apply {
                isEnabled = true
            }
            // The underline color tracks the button state, so it switches whenever the length
            // crosses 11 in either direction.
            this.requireView().findViewById<View>(R.id.avt_cp_avpnif_line_verify)
                .setBackgroundColor(Color.parseColor("#212121"))

        } else {
            this.requireView().findViewById<Button>(R.id.avt_cp_avpnif_button_next).apply {
                isEnabled = false
            }
            this.requireView().findViewById<View>(R.id.avt_cp_avpnif_line_verify)
                .setBackgroundColor(Color.parseColor("#FF213D"))

        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    private fun requestVerifyCode() {
        // The dialog is shown before the call; a callback dismisses it only while isAvailable()
        // holds, otherwise onStop or onDestroy does.
        loadingDialog.show()
        // This sends and stores the trimmed value, the same one that onTextChanged measured.
        val number = this.requireView().findViewById<EditText>(R.id.avt_cp_avpnif_et_phone_number).text.toString().trim { it <= ' ' }
        ApiVerification.INSTANCE.postVerification(VerificationPurposeType.DEFALUT, number, object : IEnvelopeCallback<ResVerificationCode> {
            override fun onSuccess(data: ResVerificationCode) {
                // Both callbacks touch views and the host only when isAvailable() reports true, so
                // a late response after the fragment is gone changes nothing.
                if (this@PhoneNumberInputFragment.isAvailable()) {
                    this@PhoneNumberInputFragment.loadingDialog.dismiss()
                    // Number and ID are stored on the activity before movePhoneNumberCode replaces
                    // this fragment, so both are set by the time the code step is shown.
                    parentActivity.apply {
                        updatePhoneNumber(number)
                        updateVerificationID(data.verificationID)
                        movePhoneNumberCode(true)
                    }
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                if (this@PhoneNumberInputFragment.isAvailable()) {
                    this@PhoneNumberInputFragment.loadingDialog.dismiss()
                    // The dialog's callback returns focus to the input so the user can correct the
                    // number.
                    failure.showDialog(parentActivity) {
                        this@PhoneNumberInputFragment.requireView().findViewById<EditText>(R.id.avt_cp_avpnif_et_phone_number).requestFocus()
                    }
                }
            }
        })
    }

    /**
     * Dismissal is wrapped so that any exception is logged rather than thrown from the lifecycle
     * callback; onDestroy repeats the same guard.
     */
    override fun onStop() {
        super.onStop()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

}
