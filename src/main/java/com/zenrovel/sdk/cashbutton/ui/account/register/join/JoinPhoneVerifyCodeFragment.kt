/*
 * Runs the verification-code step of account registration: it counts down how long a code may be
 * entered, mirrors the typed text into six single-character boxes, and submits the code through
 * ApiVerification. The AccountRegisterActivity host, fetched in onCreate, supplies phoneNumber and
 * verificationID and routes onward via updateVerificationID, moveJoinTerms, moveLobby and
 * moveJoinPhoneVerity. onViewCreated wires the listeners and starts the countdown; resend stops
 * it, asks for a new code and restarts it only on success. The timerExpired flag, written by the
 * timer methods and read by onTextChanged, decides whether confirm can be enabled.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.join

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
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerificationCode
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerify
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NoticeParcel
import com.zenrovel.sdk.cashbutton.core.extension.makePhoneNumberFormat
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiVerification
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment
import com.zenrovel.sdk.cashbutton.ui.notice.NoticeViewActivity
import kotlin.math.ceil

internal class JoinPhoneVerifyCodeFragment : AppBaseFragment(), TextWatcher, TextView.OnEditorActionListener,
    View.OnClickListener {
    companion object {
        internal const val CODE = "00000"
        internal const val NAME = "JoinPhoneVerifyCodeFragment"
        internal fun createInstance(): JoinPhoneVerifyCodeFragment {
            return JoinPhoneVerifyCodeFragment()
        }
    }

    /**
     * Built in onCreate; onStop and onDestroy dismiss it and log any exception rather than
     * throwing.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Assigned in onCreate by casting the host activity, so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    internal lateinit var parentActivity: AccountRegisterActivity

    /**
     * Null whenever no countdown is running; verificationTimerStart replaces it and
     * verificationTimerStop and onDetach clear it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set true by verificationTimerStop and onFinish, back to false on each onTick, so a stopped
     * or finished countdown blocks confirm until a new one ticks.
     */
    private var timerExpired = false
    /**
     * Whole seconds (30), compared in onTick against the rounded-up seconds left.
     */
    private val retryTime = 30000 / 1000
    /**
     * Countdown length in milliseconds: 180,000, i.e. three minutes.
     */
    private val expireTime = 3 * 60 * 1000L
    /**
     * Filled in onViewCreated with six boxes; it is cleared first so a recreated view does not
     * append a second set.
     */
    private val arrTextView: ArrayList<TextView> = arrayListOf()

    /**
     * Spreads the code across the boxes by position, e.g. "123" shows 1, 2, 3 in the first three
     * and blanks the rest; characters beyond the sixth are dropped.
     */
    private fun bindVerifyCode(code: String) {
        val arrCode = code.toCharArray()
        arrTextView.forEachIndexed { index, textView ->
            if (arrCode.size > index) {
                textView.text = arrCode[index].toString()
            } else {
                textView.text = ""
            }
        }
    }

    /**
     * Stops the countdown and resets the screen before asking for a new code; the timer restarts
     * only from onSuccess.
     */
    private fun requestVerifyCode() {
        verificationTimerStop()
        requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_phone_verify_timer).text = ""
        // Clearing the input fires onTextChanged, which disables confirm and blanks all six boxes.
        requireView().findViewById<EditText>(R.id.avt_cp_ajpvcf_et_phone_verify_input).setText("")
        // Re-enabled either by the restarted timer in its last 29 seconds or by the failure
        // dialog's lambda.
        requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_resend).isEnabled = false
        ApiVerification.INSTANCE.postVerification(
            VerificationPurposeType.DEFALUT,
            parentActivity.phoneNumber,
            object : IEnvelopeCallback<ResVerificationCode> {
                override fun onSuccess(code: ResVerificationCode) {
                    if (isAvailable().not()) {
                        return
                    }
                    // Stored before the restart because requestVerifyCodeConfirm sends this ID
                    // with the entered code.
                    parentActivity.updateVerificationID(code.verificationID)
                    verificationTimerStart()
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    if (isAvailable().not()) {
                        return
                    }
                    // The lambda given to showDialog restores the "request again" message and
                    // re-enables resend, since no timer is running to do so.
                    failure.showDialog(activity = parentActivity) {
                        requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_phone_verify_timer)
                            .setText(R.string.zenrovel_string_please_request_authentication_number_again)
                        requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_resend).isEnabled = true
                    }
                }
            }
        )
    }

    private fun requestVerifyCodeConfirm() {
        // Same trim rule as onTextChanged, so the submitted code matches the length check that
        // enabled confirm.
        val code = requireView().findViewById<EditText>(R.id.avt_cp_ajpvcf_et_phone_verify_input).text.toString().trim { it <= ' ' }
        ApiVerification.INSTANCE.putVerification(
            parentActivity.verificationID,
            code,
            object : IEnvelopeCallback<ResVerify> {
                override fun onSuccess(verify: ResVerify) {
                    if (isAvailable().not()) {
                        return
                    }
                    // Stopping here keeps later ticks from re-enabling resend or rewriting the
                    // timer text after success.
                    verificationTimerStop()
                    // Both branches can reach moveJoinTerms(true); an in-use number first shows a
                    // choice dialog.
                    if (verify.isInUse) {
                        showIsInUsePopup()
                    } else {
                        parentActivity.moveJoinTerms(true)
                    }
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    if (isAvailable().not()) {
                        return
                    }
                    failure.showDialog(activity = parentActivity) {
                        // Emptying the input also disables confirm through onTextChanged, forcing
                        // a fresh entry.
                        requireView().findViewById<EditText>(R.id.avt_cp_ajpvcf_et_phone_verify_input).setText("")
                    }
                }
            }
        )
    }

    /**
     * The first lambda, tied to the create-new-account label, continues to moveJoinTerms(true);
     * the second calls moveLobby(true).
     */
    internal fun showIsInUsePopup() {
        MessageDialogHelper.determine(
            parentActivity,
            R.string.zenrovel_string_message_account_is_in_use,
            R.string.zenrovel_string_button_create_new_account,
            R.string.zenrovel_string_button_recovery_account,
            {
                parentActivity.moveJoinTerms(true)
            },
            {
                parentActivity.moveLobby(true)
            }
        ).show()
    }

    internal fun verificationTimerStart() {
        // Cancelling any earlier timer first keeps at most one countdown writing to the views.
        this@JoinPhoneVerifyCodeFragment.countDownTimer?.cancel()
        this@JoinPhoneVerifyCodeFragment.countDownTimer = null
        // Ticks every 500 ms, so the rounded-up seconds shown change about once per second.
        this@JoinPhoneVerifyCodeFragment.countDownTimer = object : CountDownTimer(expireTime, 500L) {
            override fun onFinish() {
                try {
                    if (isAvailable().not()) {
                        return
                    }
                    this@JoinPhoneVerifyCodeFragment.timerExpired = true
                    // Once expired, confirm stays disabled until a new code is requested.
                    requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_confirm).isEnabled = false
                    requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_phone_verify_timer)
                        .setText(R.string.zenrovel_string_please_request_authentication_number_again)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                try {
                    if (isAvailable().not()) {
                        return
                    }
                    this@JoinPhoneVerifyCodeFragment.timerExpired = false
                    // Rounds up so the display starts at the full time: 179,500 ms gives
                    // ceil(179.5) = 180, shown as 03 and 00; 89,400 ms gives 90, shown as 01 and
                    // 30.
                    val remaining = ceil(millisUntilFinished.toDouble() / 1000).toInt()

                    // With 180 seconds in total, the more-info link appears once 30 seconds have
                    // passed (remaining 149 and below).
                    requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_more_info).toVisible(
                        remaining < 150
                    )
                    requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_phone_verify_timer).text =
                        String.format("%02d분 %02d초", (remaining / 60), (remaining % 60))
                    // At remaining 30 resend stays disabled; from 29 down it is enabled.
                    requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_resend).isEnabled =
                        remaining < this@JoinPhoneVerifyCodeFragment.retryTime
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Starting only when isAvailable() holds avoids ticks for a fragment that is not ready for
        // view updates.
        if (isAvailable()) {
            this@JoinPhoneVerifyCodeFragment.countDownTimer?.start()
        }
    }

    internal fun verificationTimerStop() {
        try {
            this@JoinPhoneVerifyCodeFragment.countDownTimer?.cancel()
            this@JoinPhoneVerifyCodeFragment.countDownTimer = null
            // Marks the code as unusable so onTextChanged cannot enable confirm until a new
            // countdown ticks.
            this@JoinPhoneVerifyCodeFragment.timerExpired = true
        } catch (e: Exception) {
            LogTracer.e { "JoinPhoneVerifyCodeFragment -> verificationTimerStop -> dismiss -> error -> ${e.message}" }
        }
    }

    // region [Override for AppBaseFragment, Text Change Listener, Click Listener]
    override fun onClick(view: View?) {
        // One listener serves four views, told apart by id; a null view matches no branch.
        when (view?.id) {
            R.id.avt_cp_ajpvcf_button_resend -> {
                requestVerifyCode()
            }
            R.id.avt_cp_ajpvcf_button_confirm -> {
                requestVerifyCodeConfirm()
            }
            // Tapping the boxes focuses the real input and asks for the soft keyboard, since the
            // boxes only show the text.
            R.id.avt_cp_ajpvcf_ly_code_container -> {
                requireView().findViewById<EditText>(R.id.avt_cp_ajpvcf_et_phone_verify_input).requestFocus()
                val inputMethodManager =
                    parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                    requireView().findViewById<EditText>(R.id.avt_cp_ajpvcf_et_phone_verify_input),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
            // Opens the notice whose ID is AppConstants.Setting.App.smsAuthInfoNoticeID.
            R.id.avt_cp_ajpvcf_tv_more_info -> {
                NoticeViewActivity.start(
                    parentActivity, NoticeParcel(AppConstants.Setting.App.smsAuthInfoNoticeID)
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "JoinPhoneVerifyCodeFragment -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "JoinPhoneVerifyCodeFragment -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = requireActivity() as AccountRegisterActivity
        loadingDialog = LoadingDialog(activity = parentActivity)
    }

    override fun onDetach() {
        // Cancelling here stops ticks from running after the fragment leaves its activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDetach()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Keyboard Done submits through the same confirm click only when the button is enabled, so
        // the length and expiry checks still apply.
        if (actionId == EditorInfo.IME_ACTION_DONE && requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_confirm).isEnabled) {
            requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_confirm).performClick()
        }
        // Returning false leaves the action unconsumed, so the system still applies its default
        // handling.
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null root, so it is not attached to container here.
        return inflater.inflate(R.layout.account_join_phone_verify_code_fragment, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "JoinPhoneVerifyCodeFragment -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "JoinPhoneVerifyCodeFragment -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val code = s.toString().trim { it <= ' ' }
        // Confirm is enabled only for exactly six characters after stripping leading and trailing
        // whitespace and control characters, and only while the code has not expired; five or seven
        // both disable it.
        requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_confirm).isEnabled = code.length == 6 && !timerExpired
        bindVerifyCode(code = code)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing before adding keeps exactly six entries in order, matching bindVerifyCode's
        // positions.
        arrTextView.clear()
        arrTextView.add(requireView().findViewById(R.id.avt_cp_ajpvcf_tv_phone_verify_code_1))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_ajpvcf_tv_phone_verify_code_2))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_ajpvcf_tv_phone_verify_code_3))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_ajpvcf_tv_phone_verify_code_4))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_ajpvcf_tv_phone_verify_code_5))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_ajpvcf_tv_phone_verify_code_6))

        requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_more_info).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_resend).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_ajpvcf_button_confirm).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.avt_cp_ajpvcf_ly_code_container).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_ajpvcf_et_phone_verify_input).setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_ajpvcf_et_phone_verify_input).addTextChangedListener(this)

        // Fills the sent-to message with the host's phone number passed through
        // makePhoneNumberFormat.
        requireView().findViewById<TextView>(R.id.avt_cp_ajpvcf_tv_phone_number).text = String.format(
            getString(R.string.zenrovel_string_please_enter_the_authentication_number_sent),
            makePhoneNumberFormat(parentActivity.phoneNumber)
        )
        // Starts the countdown on every view creation without sending a new code request.
        verificationTimerStart()

        requireView().findViewById<ImageView>(R.id.avt_cp_ajpvcf_iv_action_back).setOnClickListener {
            // Back goes to moveJoinPhoneVerity(false); the countdown keeps running until onDetach
            // or a stop.
            parentActivity.moveJoinPhoneVerity(false)
        }
    }
    // endregion
}
