/*
 * Runs the verification code screen inside VerifyPhoneNumberActivity, which supplies the phone
 * number and verification ID from the previous step. The user types the code into one EditText,
 * and each character is mirrored into six display boxes. Confirm is enabled only for six
 * characters while a three-minute countdown is running. Confirming sends the ID and code to
 * ApiVerification.putVerification; on success the number is saved to the account through
 * ApiAccount.putMe, stored locally, and the activity closes. Resending fetches a new verification
 * ID and restarts the countdown, and the shared timerExpired flag ties the timer to the confirm
 * button's state.
 */
package com.zenrovel.sdk.cashbutton.ui.account.verify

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
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.VerificationPurposeType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUser
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerificationCode
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerify
import com.zenrovel.sdk.cashbutton.core.extension.makePhoneNumberFormat
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiVerification
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment
import kotlin.math.ceil

internal class PhoneNumberCodeFragment : AppBaseFragment(), TextWatcher, TextView.OnEditorActionListener,
    View.OnClickListener {
    companion object {
        const val NAME = "PhoneNumberCodeFragment"
        const val CODE = "00000"

        fun createInstance(): PhoneNumberCodeFragment {
            return PhoneNumberCodeFragment()
        }
    }

    /**
     * Seconds left below which resend is enabled; with a three-minute window the button unlocks
     * after about 150 seconds have passed.
     */
    private val retryTime: Int = 30
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set true by a stop or by the timer finishing, and false on each tick; onTextChanged reads it
     * so confirm stays disabled while no code is valid.
     */
    private var timerExpired: Boolean = false
    /**
     * 3 * 60 * 1000 = 180,000 ms countdown for one code.
     */
    private val expireTime: Long = 3 * 60 * 1000L
    /**
     * Filled in layout order in onViewCreated, so index i shows character i of the typed code.
     */
    private val arrTextView: ArrayList<TextView> = ArrayList()

    private lateinit var parentActivity: VerifyPhoneNumberActivity
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity; the phone number and
        // verification ID are read from this activity throughout.
        this.parentActivity = this.activity as VerifyPhoneNumberActivity
        this.loadingDialog = LoadingDialog(this.parentActivity)

        // Both values must be set by the earlier step; otherwise a generic error is shown and
        // confirming it sends the user back to the phone number screen.
        if (this.parentActivity.phoneNumber.isNotEmpty() && this.parentActivity.verificationID.isNotEmpty()) {
            return
        }
        MessageDialogHelper.confirm(
            this.parentActivity,
            R.string.zenrovel_string_message_error_common
        ) {
            parentActivity.movePhoneNumber(false)
        }.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_verify_phone_number_code_fragment, null)
    }

    /**
     * Copies each character into the matching box and blanks the rest; for "123" the boxes read 1,
     * 2, 3 and then three empty ones, and characters past the sixth box are not shown.
     */
    private fun bindVerifyCode(value: String) {
        val arrVerifyCode = value.toCharArray()
        val length = arrVerifyCode.size
        arrTextView.forEachIndexed { index, textView ->
            if (length > index) {
                textView.text = arrVerifyCode[index].toString()
            } else {
                textView.text = ""
            }
        }
    }

    /**
     * Saves the verified number on the account. nextWork runs on both outcomes, after the dialog
     * or the toast, so the caller can dismiss its loading dialog there.
     */
    fun requestPhoneNumber(phoneNumber: String, nextWork: () -> Unit) {
        // Only the phone number and a true flag are set; every other field is passed as null.
        val reqMeUser = ReqUser(null, null, phoneNumber, true, null, null, null, null, null)
        ApiAccount.INSTANCE.putMe(
            reqMeUser,
            object : IEnvelopeCallback<ResVoid> {
                override fun onFailure(failure: EnvelopeFailure) {
                    failure.showDialog(parentActivity) {
                        nextWork()
                        // Clearing the field triggers onTextChanged, which disables confirm again.
                        requireView().findViewById<EditText>(R.id.avt_cp_avpncf_et_verify_code).setText("")
                    }
                }

                override fun onSuccess(success: ResVoid) {
                    // Local preferences change only after the server accepts the update, and then
                    // a profile refresh goes out through Flower.
                    PrefRepository.Account.phoneNumber = phoneNumber
                    PrefRepository.Account.phoneNumberVerified = true

                    Flower.profileUpdate()
                    parentActivity.showToast(R.string.zenrovel_string_account_phone_number_verify_complete) {
                        nextWork()
                        parentActivity.closeActivity()
                    }
                }
            }
        )
    }

    /**
     * Stopping the timer first marks the old code expired, so confirm stays off while the new
     * request is in flight; resend is disabled to block duplicate requests.
     */
    private fun requestVerifyCode() {
        verificationTimerStop()
        requireView().findViewById<TextView>(R.id.avt_cp_avpncf_tv_timer).text = ""
        requireView().findViewById<EditText>(R.id.avt_cp_avpncf_et_verify_code).setText("")
        requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_resend).isEnabled = false

        val purpose = VerificationPurposeType.DEFALUT
        ApiVerification.INSTANCE.postVerification(
            purpose,
            parentActivity.phoneNumber,
            object : IEnvelopeCallback<ResVerificationCode> {
                override fun onFailure(failure: EnvelopeFailure) {
                    failure.showDialog(parentActivity) {
                        // On failure the timer stays stopped, so the re-enabled resend button is
                        // the only way forward.
                        requireView().findViewById<TextView>(R.id.avt_cp_avpncf_tv_timer).setText(R.string.zenrovel_string_please_request_authentication_number_again)
                        requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_resend).isEnabled = true
                    }
                }

                override fun onSuccess(success: ResVerificationCode) {
                    // The new ID replaces the old one in the activity, so the next confirm sends a
                    // matching ID and code; a fresh countdown then begins.
                    parentActivity.updateVerificationID(success.verificationID)
                    verificationTimerStart()
                }
            }
        )
    }

    private fun requestVerifyCodeConfirm() {
        // The dialog is dismissed here on failure, or through the nextWork callback once
        // requestPhoneNumber finishes.
        loadingDialog.show()
        val editTextVerifyCode = requireView().findViewById<EditText>(R.id.avt_cp_avpncf_et_verify_code)
        val verificationCode = editTextVerifyCode.text.toString().trim()

        ApiVerification.INSTANCE.putVerification(
            parentActivity.verificationID,
            verificationCode,
            object : IEnvelopeCallback<ResVerify> {
                override fun onFailure(failure: EnvelopeFailure) {
                    loadingDialog.dismiss()
                    failure.showDialog(parentActivity) {
                        requireView().findViewById<EditText>(R.id.avt_cp_avpncf_et_verify_code).setText("")
                    }
                }

                override fun onSuccess(success: ResVerify) {
                    // Stopping the timer keeps onFinish from disabling the screen while the
                    // account update is pending.
                    verificationTimerStop()
                    requestPhoneNumber(parentActivity.phoneNumber) {
                        loadingDialog.dismiss()
                    }
                }
            }
        )
    }

    /**
     * Any earlier timer is cancelled first so that only one countdown updates the views, ticking
     * every 500 ms.
     */
    fun verificationTimerStart() {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(expireTime, 500) {
            override fun onTick(millisUntilFinished: Long) {
                // The try/catch keeps a tick that arrives after the view is gone, when
                // requireView() throws, from crashing the app.
                try {
                    if (isAvailable()) {
                        timerExpired = false

                        // Rounding up shows whole seconds without dropping early. 179,600 ms left
                        // gives 180, shown as 03 minutes 00 seconds. 29,400 ms gives 30, which
                        // still keeps resend off. 29,000 ms gives 29, which enables it.
                        val decCnt = ceil(millisUntilFinished.toDouble() / 1000).toInt()
                        requireView().findViewById<TextView>(R.id.avt_cp_avpncf_tv_timer).text =
                            String.format("%02d분 %02d초", decCnt / 60, decCnt % 60)
                        requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_resend).isEnabled = decCnt < retryTime
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                try {
                    if (isAvailable()) {
                        // Once expired, confirm stays disabled even if six characters are typed,
                        // until a resend restarts the timer.
                        timerExpired = true

                        requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_confirm).isEnabled = false
                        requireView().findViewById<TextView>(R.id.avt_cp_avpncf_tv_timer).setText(R.string.zenrovel_string_please_request_authentication_number_again)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Leaves timerExpired true, so a stopped timer counts as an expired code for onTextChanged.
     */
    fun verificationTimerStop() {
        countDownTimer?.cancel()
        countDownTimer = null
        timerExpired = true
    }

    override fun afterTextChanged(editable: Editable?) = Unit

    override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
        val value = cs.toString().trim()
        // Confirm is enabled only at exactly six trimmed characters, matching the six digit boxes,
        // and only while the code has not expired.
        // Clearing the field elsewhere disables it again through this callback.
        requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_confirm).isEnabled =
            value.length == 6 && !timerExpired
        bindVerifyCode(value)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The DONE key acts like tapping confirm, but only when the same length and expiry
            // rules have enabled the button.
            if (requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_confirm).isEnabled) {
                requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_confirm).performClick()
            }
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs
        // after the click.
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_avpncf_button_confirm -> requestVerifyCodeConfirm()
            R.id.avt_cp_avpncf_button_resend -> requestVerifyCode()
            // Tapping the row of boxes moves focus to the input field and asks for the soft
            // keyboard, because the boxes only display characters.
            R.id.avt_cp_avpncf_ly_verify_code_container -> {
                requireView().findViewById<EditText>(R.id.avt_cp_avpncf_et_verify_code).requestFocus()
                val imm = parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    requireView().findViewById<EditText>(R.id.avt_cp_avpncf_et_verify_code),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: bindVerifyCode maps list index to digit position, so these must stay
        // first to sixth.
        arrTextView.add(requireView().findViewById(R.id.avt_cp_avpncf_tv_verify_code_1))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_avpncf_tv_verify_code_2))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_avpncf_tv_verify_code_3))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_avpncf_tv_verify_code_4))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_avpncf_tv_verify_code_5))
        arrTextView.add(requireView().findViewById(R.id.avt_cp_avpncf_tv_verify_code_6))

        requireView().findViewById<LinearLayout>(R.id.avt_cp_avpncf_ly_verify_code_container).setOnClickListener(
            this
        )
        requireView().findViewById<EditText>(R.id.avt_cp_avpncf_et_verify_code).run {
            setOnEditorActionListener(this@PhoneNumberCodeFragment)
            addTextChangedListener(this@PhoneNumberCodeFragment)
        }
        requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_confirm).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_avpncf_button_resend).setOnClickListener(this)

        // The heading shows the activity's phone number formatted by makePhoneNumberFormat,
        // inserted into the string resource.
        requireView().findViewById<TextView>(R.id.avt_cp_avpncf_tv_verify_phone_number).text = String.format(
            this.getString(R.string.zenrovel_string_please_enter_the_authentication_number_sent), this.parentActivity.phoneNumber
            .makePhoneNumberFormat()
        )

        // The first countdown starts as soon as the view exists, covering the code already
        // requested by the earlier step.
        verificationTimerStart()

        requireView().findViewById<ImageView>(R.id.avt_cp_avpncf_iv_action_back).setOnClickListener {
            parentActivity.movePhoneNumber(false)
        }
    }

    /**
     * Cancelling here stops ticks once the fragment leaves its activity.
     */
    override fun onDetach() {
        this.countDownTimer?.cancel()
        this.countDownTimer = null
        super.onDetach()
    }

    /**
     * Closes the loading dialog when the screen stops so it does not stay up over other screens;
     * dismiss errors are logged instead of thrown.
     */
    override fun onStop() {
        super.onStop()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "PhoneNumberCodeFragment -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "PhoneNumberCodeFragment -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    /**
     * Dismisses the loading dialog again on destroy, with any failure only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "PhoneNumberCodeFragment -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "PhoneNumberCodeFragment -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }
}
