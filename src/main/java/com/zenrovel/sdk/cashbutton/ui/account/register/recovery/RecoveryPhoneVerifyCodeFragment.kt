/*
 * Drives the step of account recovery where the user types the six-digit SMS code sent to the
 * phone number held by the host AccountRegisterActivity. Typed text flows from the input field
 * through onTextChanged into six separate boxes and decides whether confirm is enabled; a
 * three-minute CountDownTimer updates the timer label and the resend button and sets the shared
 * timerExpired flag. Confirming sends the stored verification ID and the code, then on success
 * looks up the account's recovery data and hands off to the activity either by storing a recovery
 * code or by showing the email it was sent to. Resending asks for a new verification ID and
 * restarts the timer.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.recovery

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.VerificationPurposeType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserRecovery
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerificationCode
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerify
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NoticeParcel
import com.zenrovel.sdk.cashbutton.core.extension.makePhoneNumberFormat
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiVerification
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment
import com.zenrovel.sdk.cashbutton.ui.notice.NoticeViewActivity
import kotlin.math.ceil

/**
 * Listens to its own input field and buttons directly, so all edit, editor-action and click
 * callbacks arrive in this one class.
 */
class RecoveryPhoneVerifyCodeFragment : AppBaseFragment(),
    TextWatcher,
    TextView.OnEditorActionListener,
    View.OnClickListener {
    companion object {
        const val NAME = "RecoveryPhoneVerifyCodeFragment"
        const val CODE = "00000"

        /**
         * Takes no arguments because the phone number and verification ID are read from the host
         * activity rather than from fragment arguments.
         */
        fun createInstance(): RecoveryPhoneVerifyCodeFragment {
            return RecoveryPhoneVerifyCodeFragment()
        }
    }

    /**
     * Assigned in onCreate by casting the host, so the cast throws if the fragment is attached to
     * any other activity.
     */
    private lateinit var parentActivity: AccountRegisterActivity
    private lateinit var loadingDialog: LoadingDialog

    // 인증번호 재발급 버튼 활성 가능 시간 (초)
    private val retryTime: Int = 30

    // 인증번호 입력 유효시간 3분
    private val expireTime: Long = (3 * 60 * 1000L)

    /**
     * Holds the six code boxes in display order; bindVerifyCode writes the character at index i
     * into the box at index i.
     */
    private val arrTextView = arrayListOf<TextView>()

    private var countDownTimer: CountDownTimer? = null

    /**
     * Gates the confirm button together with the code length; set by onFinish and
     * verificationTimerStop, cleared again only when a running timer ticks.
     */
    private var timerExpired: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.parentActivity = (activity as AccountRegisterActivity)
        this.loadingDialog = LoadingDialog(parentActivity)
        // Both values come from the previous step; if either is empty, the user gets a generic
        // error and confirming it sends them back to the phone-verify step.
        if (parentActivity.phoneNumber.isEmpty() || parentActivity.verificationID.isEmpty()) {
            MessageDialogHelper.confirm(parentActivity, R.string.zenrovel_string_message_error_common) {
                parentActivity.moveRecoveryPhoneVerify(false)
            }.show()
            return
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_recovery_phone_verify_code_fragment, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissal is wrapped so a failure while tearing down the dialog is logged instead of
        // crashing the destroy path.
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onDetach() {
        // Cancelling here stops ticks and onFinish from touching views after the fragment leaves
        // its activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDetach()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Pressing Done on the keyboard acts like tapping confirm, but only when confirm is
            // already enabled, so it obeys the same six-character and not-expired rule.
            if (requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_confirm).isEnabled) {
                requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_confirm).performClick()
            }
        }
        // Returning false leaves the event unconsumed, so the platform's default Done handling
        // still runs.
        return false
    }

    override fun onStop() {
        super.onStop()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    /**
     * Spreads the code over the boxes and clears the rest, e.g. "123" fills boxes one to three and
     * empties four to six; characters past the sixth have no box and are not shown.
     */
    private fun bindVerifyCode(VERIFY_CODE: String) {
        val charCode = VERIFY_CODE.toCharArray()
        val size = charCode.size
        arrTextView.forEachIndexed { index, textView ->
            if (size > index) {
                textView.text = charCode[index].toString()
            } else {
                textView.text = ""
            }
        }
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // The trim drops leading and trailing spaces and control characters before the length
        // check.
        val verifyCode = sequence.toString().trim { it <= ' ' }
        // Confirm is enabled only at exactly 6 characters while the code has not expired, and this
        // runs on every edit, including setText("").
        requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_confirm).isEnabled = (verifyCode.length == 6) && !timerExpired
        bindVerifyCode(verifyCode)
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {

    }

    internal fun verificationTimerStart() {
        // Any earlier timer is cancelled first so two timers never tick into the same views.
        countDownTimer?.cancel()
        countDownTimer = null

        // Ticks every 500 ms for three minutes.
        countDownTimer = object : CountDownTimer(expireTime, 500L) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    if (isAvailable().not()) return
                    timerExpired = false
                    // Rounds remaining time up, e.g. 149,400 ms gives 150 seconds, shown as 02 and
                    // 30; toVisible gets false at 150 and true from 149 down.
                    val second: Int = ceil(millisUntilFinished.toDouble() / 1000).toInt()
                    requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_more_info).toVisible(second < 150)
                    requireView().findViewById<TextView>(R.id.avt_cp_arpvcf_tv_timer).text =
                        String.format("%02d분 %02d초", second / 60, second % 60)
                    // Resend unlocks once fewer than retryTime seconds remain: 29,200 ms rounds to
                    // 30 and stays disabled, 29,000 ms gives 29 and enables it.
                    requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_resend).isEnabled = (second < retryTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                try {
                    if (isAvailable().not()) return
                    timerExpired = true
                    // Expiry disables confirm immediately, and timerExpired keeps it disabled on
                    // any later edit.
                    requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_confirm).isEnabled = false
                    requireView().findViewById<TextView>(R.id.avt_cp_arpvcf_tv_timer).setText(R.string.zenrovel_string_please_request_authentication_number_again)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The timer starts only while isAvailable() holds; otherwise it is created but never runs.
        if (isAvailable()) {
            countDownTimer?.start()
        }
    }

    internal fun verificationTimerStop() {
        try {
            countDownTimer?.cancel()
            countDownTimer = null
            // Marking the code expired keeps confirm disabled while a resend is in flight or after
            // a successful confirm.
            timerExpired = true
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> verificationTimerStop -> error -> ${e.message}" }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order of these adds fixes which box shows which digit.
        arrTextView.add(requireView().findViewById(R.id.avt_cp_arpvcf_tv_code_1))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_arpvcf_tv_code_2))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_arpvcf_tv_code_3))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_arpvcf_tv_code_4))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_arpvcf_tv_code_5))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_arpvcf_tv_code_6))

        requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_more_info).setOnClickListener(this)
        // Tapping anywhere on the row of boxes moves focus to the input field and asks for the
        // soft keyboard.
        requireView().findViewById<LinearLayout>(R.id.avt_cp_arpvcf_ly_code_container).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_arpvcf_et_verify_code).setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_arpvcf_et_verify_code).addTextChangedListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_confirm).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_resend).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.avt_cp_arpvcf_tv_phone_number).text =
            String.format(getString(R.string.zenrovel_string_please_enter_the_authentication_number_sent), parentActivity.phoneNumber.makePhoneNumberFormat())

        // Starts the countdown as soon as the views exist, since the code was sent in the previous
        // step.
        verificationTimerStart()

        requireView().findViewById<ImageView>(R.id.avt_cp_arpvcf_iv_action_back).setOnClickListener {
            parentActivity.moveRecoveryPhoneVerify(false)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_arpvcf_button_confirm -> {
                requestVerifyCodeConfirm()
            }
            R.id.avt_cp_arpvcf_button_resend -> {
                requestVerifyCode()
            }
            R.id.avt_cp_arpvcf_ly_code_container -> {
                requireView().findViewById<EditText>(R.id.avt_cp_arpvcf_et_verify_code).requestFocus()
                (parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    requireView().findViewById(R.id.avt_cp_arpvcf_et_verify_code),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
            R.id.avt_cp_ajpvcf_tv_more_info -> {
                NoticeViewActivity.start(
                    parentActivity,
                    NoticeParcel(AppConstants.Setting.App.smsAuthInfoNoticeID)
                )
            }
        }
    }

    private fun requestVerifyCode() {
        // Stops the old timer first so it cannot re-enable confirm or resend during the request.
        verificationTimerStop()
        requireView().findViewById<TextView>(R.id.avt_cp_arpvcf_tv_timer).text = ""
        // Clearing the field runs onTextChanged, which empties every box and disables confirm.
        requireView().findViewById<EditText>(R.id.avt_cp_arpvcf_et_verify_code).setText("")
        // Disabled while the request is pending so repeated taps cannot send several requests.
        requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_resend).isEnabled = false
        ApiVerification.INSTANCE.postVerification(
            VerificationPurposeType.DEFALUT,
            parentActivity.phoneNumber,
            object : IEnvelopeCallback<ResVerificationCode> {
                override fun onFailure(failure: EnvelopeFailure) {
                    if (isAvailable()) {
                        failure.showDialog(parentActivity) {
                            // Restores the resend prompt and button only after the user dismisses
                            // the error dialog.
                            requireView().findViewById<TextView>(R.id.avt_cp_arpvcf_tv_timer).setText(R.string.zenrovel_string_please_request_authentication_number_again)
                            requireView().findViewById<Button>(R.id.avt_cp_arpvcf_button_resend).isEnabled = true
                        }
                    }
                }

                override fun onSuccess(code: ResVerificationCode) {
                    if (isAvailable()) {
                        // The new ID replaces the old one on the activity, so the next confirm
                        // checks the code against this latest request.
                        parentActivity.updateVerificationID(code.verificationID)
                        verificationTimerStart()
                    }
                }
            }
        )
    }

    private fun requestVerifyCodeConfirm() {
        // Uses the same trim as onTextChanged, so the value sent matches what enabled the button.
        val verificationCode = requireView().findViewById<EditText>(R.id.avt_cp_arpvcf_et_verify_code).text.toString().trim { it <= ' ' }
        ApiVerification.INSTANCE.putVerification(parentActivity.verificationID, verificationCode, object : IEnvelopeCallback<ResVerify> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable()) {
                    failure.showDialog(parentActivity) {
                        // A wrong code clears the input after the dialog, which disables confirm;
                        // the timer keeps running, so the user can retry within the same window.
                        requireView().findViewById<EditText>(R.id.avt_cp_arpvcf_et_verify_code).setText("")
                    }
                }
            }

            override fun onSuccess(verify: ResVerify) {
                if (isAvailable()) {
                    // The timer stops before the account lookup so expiry cannot change the views
                    // while the loading dialog is shown.
                    verificationTimerStop()
                    requestFindRecoveryCode()
                }
            }
        })
    }

    internal fun requestFindRecoveryCode() {
        // The loading dialog stays up until the callback dismisses it in either branch.
        loadingDialog.show()
        ApiAccount.INSTANCE.postRecovery(parentActivity.phoneNumber, object : IEnvelopeCallback<ResUserRecovery> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable()) {
                    loadingDialog.dismiss()
                    failure.showDialog(parentActivity) {
                        // On failure the activity's recovery state is reset and the user goes back
                        // to the phone-verify step to start over.
                        parentActivity.resetRecovery()
                        parentActivity.moveRecoveryPhoneVerify(false)
                    }
                }
            }

            override fun onSuccess(recovery: ResUserRecovery) {
                if (isAvailable()) {
                    loadingDialog.dismiss()
                    // An email takes precedence over a recovery code; if both are empty, only the
                    // loading dialog is dismissed and the screen stays as it is.
                    when {
                        recovery.email.isNotEmpty() -> completeByRecoveryEmail(recovery.email)
                        recovery.recoveryCode.isNotEmpty() -> completeByRecoveryCode(recovery.recoveryCode)
                    }
                }
            }
        })
    }

    internal fun completeByRecoveryCode(recoveryCode: String) {
        // The code is stored on the activity before navigating, so the next step can read it.
        parentActivity.updateRecoveryCode(recoveryCode)
        parentActivity.moveRecovery(true)
    }

    internal fun completeByRecoveryEmail(email: String) {
        // Only the email address is shown; no recovery code is stored, and the activity moves on
        // once the user confirms the dialog.
        MessageDialogHelper.confirm(parentActivity, String.format(
            getString(R.string.zenrovel_string_account_recovery_code_send_by_email),
            email
        )) {
            parentActivity.moveRecovery(true)
        }.show()
    }
}
