/*
 * Collects a phone number and keeps the next button enabled only while the trimmed input is
 * exactly 11 characters long. When that button is pressed, or the keyboard's done action fires, it
 * asks ApiVerification for a verification code. The fragment listens to its own edit text as both
 * TextWatcher and OnEditorActionListener, so text changes set the button state and the done key
 * reuses the button's click path. On success it passes the phone number and returned verification
 * ID to the host AccountRegisterActivity and moves on; on failure it shows the failure dialog and
 * refocuses the input.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.join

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

internal class JoinPhoneVerifyFragment : AppBaseFragment(),
    TextWatcher,
    TextView.OnEditorActionListener {
    /**
     * Created in onCreate from the host activity and shared by every request; it is shown per
     * request and dismissed in the callbacks, onStop and onDestroy.
     */
    private lateinit var loadingDialog: LoadingDialog

    companion object {
        fun createInstance(): JoinPhoneVerifyFragment {
            return JoinPhoneVerifyFragment()
        }

        const val CODE: String = "00000"

        const val NAME: String = "JoinPhoneVerifyFragment"
    }
    /**
     * Assigned by casting activity in onCreate, so hosting this fragment in any other activity
     * type throws ClassCastException there.
     */
    private lateinit var parentActivity: AccountRegisterActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as AccountRegisterActivity
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.account_join_phone_verify_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<EditText>(R.id.avt_cp_ajpvf_et_phone_number).setOnEditorActionListener(this)
        this.view!!.findViewById<EditText>(R.id.avt_cp_ajpvf_et_phone_number).addTextChangedListener(this)
        // Starts disabled, and only onTextChanged can enable it, so an empty field cannot submit a
        // request.
        this.view!!.findViewById<Button>(R.id.avt_cp_ajpvf_button_next).isEnabled = false
        this.view!!.findViewById<Button>(R.id.avt_cp_ajpvf_button_next).setOnClickListener {
            requestVerifyCode()
        }
        this.view!!.findViewById<ImageView>(R.id.avt_cp_ajpvf_iv_action_back).setOnClickListener {
            parentActivity.moveLobby(imitativeBack = false)
        }
    }

    private fun requestVerifyCode() {
        loadingDialog.show()
        // Trimming drops leading and trailing characters at or below a space, the same rule
        // onTextChanged uses, so the number sent is the one that passed the length check.
        val phoneNumber = view!!.findViewById<EditText>(R.id.avt_cp_ajpvf_et_phone_number).text.toString().trim { it <= ' ' }
        ApiVerification.INSTANCE.postVerification(
            VerificationPurposeType.DEFALUT, phoneNumber, object : IEnvelopeCallback<ResVerificationCode> {
                override fun onFailure(failure: EnvelopeFailure) {
                    // Both callbacks do nothing unless isAvailable() is true; in that case the
                    // loading dialog is left for onStop or onDestroy to dismiss.
                    if (isAvailable()) {
                        loadingDialog.dismiss()
                        failure.showDialog(
                            parentActivity,
                        ) {
                            view!!.findViewById<EditText>(R.id.avt_cp_ajpvf_et_phone_number).requestFocus()
                        }
                    }
                }

                override fun onSuccess(success: ResVerificationCode) {
                    if (isAvailable()) {
                        loadingDialog.dismiss()
                        // The number and verification ID are stored on the host activity before
                        // moveJoinPhoneVerifyCode is called.
                        parentActivity.updatePhoneNumber(phoneNumber = phoneNumber)
                        parentActivity.updateVerificationID(success.verificationID)
                        parentActivity.moveJoinPhoneVerifyCode(imitativeBack = true)
                    }
                }
            }
        )
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

    override fun onTextChanged(newText: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // For example, " 12345678901 " trims to 11 characters and enables the button, while
        // "1234567890" (10) disables it. Only the ends are trimmed, so inner spaces still count
        // toward the length. A null newText becomes "null", which is 4 characters and disables the
        // button.
        if (newText.toString().trim { it <= ' ' }.length == 11) {
            view!!.findViewById<Button>(R.id.avt_cp_ajpvf_button_next).isEnabled = true
            view!!.findViewById<View?>(R.id.avt_cp_ajpvf_line_verify).setBackgroundColor(Color.parseColor("#212121"))
        } else {
            view!!.findViewById<Button?>(R.id.avt_cp_ajpvf_button_next).isEnabled = false
            view!!.findViewById<View?>(R.id.avt_cp_ajpvf_line_verify).setBackgroundColor(Color.parseColor("#FF213D"))
        }
    }

    override fun afterTextChanged(p0: Editable?) { }

    override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
        // Only the done action is handled, and only while the button is enabled, so the keyboard
        // cannot bypass the length check. Returning false leaves the editor's default handling in
        // place.
        if (p1 == EditorInfo.IME_ACTION_DONE) {
            if (view!!.findViewById<Button>(R.id.avt_cp_ajpvf_button_next).isEnabled) {
                view!!.findViewById<Button>(R.id.avt_cp_ajpvf_button_next).performClick()
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from dismiss is caught and logged, so it does not escape the lifecycle
        // callback.
        try {
            loadingDialog.run {
                dismiss()
                LogTracer.i { "JoinPhoneVerifyFragment -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
            }
        } catch (e: Exception) {
            LogTracer.e { "JoinPhoneVerifyFragment -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onStop() {
        // Dismissing here as well means a request still in flight when the fragment stops leaves
        // no loading dialog showing.
        super.onStop()
        try {
            loadingDialog.run {
                dismiss()
                LogTracer.i { "JoinPhoneVerifyFragment -> LifeCycle -> onStop -> loadingDialog:dismiss" }
            }
        } catch (e: Exception) {
            LogTracer.e { "JoinPhoneVerifyFragment -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }
}
