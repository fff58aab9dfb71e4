/*
 * Runs the screen where the user types the verification code sent to a new phone number and, once
 * it is accepted, saves that number to the account. onCreate reads the phone number and
 * verification ID from the intent parcel, wires the views and starts a three-minute countdown
 * without making a request. Text typed into the input field is trimmed and copied into six
 * single-character TextViews, and the confirm button is enabled only for six characters while the
 * timer runs. Confirm checks the code with the server and then saves the number; resend requests a
 * new verification ID and restarts the timer. countDownTimer and timerExpired are shared by the
 * timer callbacks, the text watcher and the request methods.
 */
package com.zenrovel.sdk.cashbutton.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.VerificationPurposeType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUser
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerificationCode
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerify
import com.zenrovel.sdk.cashbutton.core.entity.parcel.PhoneNumberParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.makePhoneNumberFormat
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiVerification
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import kotlin.math.ceil

/**
 * The activity is its own text, editor-action and click listener, and onCreate registers it with
 * each view.
 */
class ProfilePhoneAuthCodeActivity : AppBaseActivity(), TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {

    companion object {
        const val NAME = "ProfilePhoneAuthCodeActivity"
        const val CODE = "00100"
        /**
         * The extra key must match the one onCreate reads. removeBackStack is passed as isFinish,
         * so the calling activity can be finished when this one opens.
         */
        fun start(activity: Activity, parcel: PhoneNumberParcel, removeBackStack: Boolean = false) {
            val intent = Intent(activity, ProfilePhoneAuthCodeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("parcel:profile-phone-number-auth", parcel)
            activity.start(intent = intent, animation = ActivityTransitionType.NONE.value, isFinish = removeBackStack)
        }
    }

    /**
     * At most one timer is held at a time. It is replaced in verificationTimerStart and cleared by
     * verificationTimerStop and onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Seconds left on the timer below which resend is enabled. With the 180-second expiry, that
     * happens after about 150 seconds.
     */
    private val retryTime = 30
    /**
     * 1000 × 60 × 3 = 180,000 ms.
     */
    private val expireTime = 1000L * 60 * (3)
    /**
     * Every tick sets this to false, and finishing or stopping the timer sets it to true.
     * onTextChanged reads it, so confirm stays disabled whenever no timer is running.
     */
    private var timerExpired = false
    /**
     * The six digit slots, filled in onCreate in display order. bindVerifyCode matches each slot
     * to a character by its index.
     */
    private val arrTextView: ArrayList<TextView> = ArrayList()

    private lateinit var phoneNumber: String
    private lateinit var verificationID: String

    override val activityTransitionType = ActivityTransitionType.NONE

    /**
     * For "123", slots one to three show 1, 2 and 3, and slots four to six are cleared. Any
     * characters past the sixth are not shown.
     */
    private fun bindVerifyCode(value: String) {
        val verifyCode = value
        val verifyCodeLen = verifyCode.length

        for ((index, textView) in arrTextView.withIndex()) {
            when {
                verifyCodeLen > index -> textView.text = verifyCode[index].toString()
                else -> textView.text = ""
            }
        }
    }

    /**
     * Only the phone number field of ReqUser is set, and every other field is null. On both
     * success and failure, nextWork runs and the activity finishes once the toast or dialog is
     * done.
     */
    private fun requestPhoneNumber(phoneNumber: String, nextWork: () -> Unit) {
        ApiAccount.INSTANCE.putMe(
            ReqUser(null, null, phoneNumber, null, null, null, null, null, null),
            object : IEnvelopeCallback<ResVoid> {
                override fun onSuccess(success: ResVoid) {
                    // Local prefs are updated before Flower.profileUpdate, so anything that reacts
                    // to that call sees the new number already marked as verified.
                    PrefRepository.Account.phoneNumber = phoneNumber
                    PrefRepository.Account.phoneNumberVerified = true
                    Flower.profileUpdate()
                    this@ProfilePhoneAuthCodeActivity.showToast(messageID = R.string.zenrovel_string_phone_number_has_been_changed) {
                        nextWork.invoke()
                        finish()
                    }
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    failure.showDialog(this@ProfilePhoneAuthCodeActivity) {
                        nextWork.invoke()
                        finish()
                    }
                }
            }
        )
    }

    /**
     * The timer is stopped first, which sets timerExpired to true. Clearing the input below then
     * fires onTextChanged, which disables confirm. Resend stays disabled while the request is
     * pending and comes back either through the failure dialog or once a new timer drops under
     * retryTime.
     */
    private fun requestVerifyCode() {
        verificationTimerStop()
        findViewById<TextView>(R.id.avt_cp_ppaca_tv_timer).text = ""
        findViewById<EditText>(R.id.avt_cp_ppaca_et_input_code).setText("")
        val button = findViewById<Button>(R.id.avt_cp_ppaca_button_resend)
        button.isEnabled = false

        this@ProfilePhoneAuthCodeActivity.loadingDialog.show()
        ApiVerification.INSTANCE.postVerification(
            VerificationPurposeType.DEFALUT,
            phoneNumber,
            object : IEnvelopeCallback<ResVerificationCode> {
                override fun onSuccess(success: ResVerificationCode) {
                    this@ProfilePhoneAuthCodeActivity.loadingDialog.dismiss()

                    // The new ID replaces the one from the parcel, so the next confirm checks the
                    // code against the latest request.
                    this@ProfilePhoneAuthCodeActivity.verificationID = success.verificationID
                    verificationTimerStart()
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    this@ProfilePhoneAuthCodeActivity.loadingDialog.dismiss()
                    failure.showDialog(this@ProfilePhoneAuthCodeActivity) {
                        findViewById<TextView>(R.id.avt_cp_ppaca_tv_timer).setText(R.string.zenrovel_string_please_request_authentication_number_again)
                        findViewById<Button>(R.id.avt_cp_ppaca_button_resend).isEnabled = true
                    }
                }
            }
        )
    }

    /**
     * The loading dialog stays up through the follow-up putMe call. It is dismissed by the
     * nextWork lambda passed to requestPhoneNumber, not here.
     */
    private fun requestVerifyCodeConfirm() {
        this@ProfilePhoneAuthCodeActivity.loadingDialog.show()
        val code = findViewById<EditText>(R.id.avt_cp_ppaca_et_input_code).text.toString().trim()
        ApiVerification.INSTANCE.putVerification(
            verificationID,
            code,
            object : IEnvelopeCallback<ResVerify> {
                override fun onSuccess(success: ResVerify) {
                    // Stopping the timer here means a late onFinish cannot change the views while
                    // the phone number is being saved.
                    verificationTimerStop()
                    requestPhoneNumber(phoneNumber) {
                        this@ProfilePhoneAuthCodeActivity.loadingDialog.dismiss()
                    }
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    this@ProfilePhoneAuthCodeActivity.loadingDialog.dismiss()
                    failure.showDialog(this@ProfilePhoneAuthCodeActivity) {
                        // Clearing the input fires onTextChanged, which empties all six slots and
                        // disables confirm.
                        findViewById<EditText>(R.id.avt_cp_ppaca_et_input_code).setText("")
                    }
                }
            }
        )
    }

    /**
     * Ticks come every 500 ms so the whole-second display does not skip a second. Any earlier
     * timer is cancelled first, so two timers never write to the views at once.
     */
    internal fun verificationTimerStart() {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(expireTime, 500) {
            // Confirm is disabled and the user is told to request a code again. Resend stays as
            // the last tick left it.
            override fun onFinish() {
                try {
                    timerExpired = true
                    findViewById<Button>(R.id.avt_cp_ppaca_button_confirm).isEnabled = false
                    findViewById<TextView>(R.id.avt_cp_ppaca_tv_timer).setText(R.string.zenrovel_string_please_request_authentication_number_again)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                try {
                    timerExpired = false
                    // Rounding up shows 179,400 ms as 180 seconds, which is 3 minutes and 0
                    // seconds. At 29,999 ms the value is 30, which is not below retryTime, so
                    // resend stays off; at 29,000 ms it is 29 and resend turns on.
                    val remainTime = ceil(millisUntilFinished.toDouble() / 1000).toInt()
                    val minute = remainTime / 60
                    val second = remainTime % 60
                    findViewById<TextView>(R.id.avt_cp_ppaca_tv_timer).text = String.format("%02d분 %02d초", minute, second)
                    findViewById<Button>(R.id.avt_cp_ppaca_button_resend).isEnabled = remainTime < retryTime
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Because this sets timerExpired, typing six characters cannot enable confirm again until a
     * new timer starts.
     */
    internal fun verificationTimerStop() {
        countDownTimer?.cancel()
        countDownTimer = null
        timerExpired = true
    }

    /**
     * The digits are shown in separate TextViews, so tapping their container moves focus to the
     * input field and asks for the soft keyboard.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_ppaca_ly_code_container -> {
                findViewById<EditText>(R.id.avt_cp_ppaca_et_input_code).requestFocus()
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(findViewById(R.id.avt_cp_ppaca_et_input_code), InputMethodManager.SHOW_IMPLICIT)
            }
            R.id.avt_cp_ppaca_button_confirm -> requestVerifyCodeConfirm()
            R.id.avt_cp_ppaca_button_resend -> requestVerifyCode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.profile_phone_auth_code_activity)

        // If the parcel is missing, both values fall back to empty strings, and the check below
        // catches them.
        val parcel = extraParcel<PhoneNumberParcel>("parcel:profile-phone-number-auth")
        phoneNumber = parcel?.phoneNumber ?: ""
        verificationID = parcel?.verificationID ?: ""

        // When either value is missing, the user sees an error dialog, and confirming it opens
        // ProfilePhoneAuthActivity. The return skips all listener setup and the timer.
        if (phoneNumber.isEmpty() || verificationID.isEmpty()) {
            MessageDialogHelper.confirm(this, R.string.zenrovel_string_message_error_common) {
                ProfilePhoneAuthActivity.start(previousPage = this, isFinish = true)
            }.show()
            return
        }

        findViewById<HeaderSmallView>(R.id.avt_cp_ppaca_header).actionBack { this.finish() }

        // The order matters: index 0 is the first digit shown.
        arrTextView.add(findViewById<TextView>(R.id.avt_cp_ppaca_tv_code_1))
        arrTextView.add(findViewById<TextView>(R.id.avt_cp_ppaca_tv_code_2))
        arrTextView.add(findViewById<TextView>(R.id.avt_cp_ppaca_tv_code_3))
        arrTextView.add(findViewById<TextView>(R.id.avt_cp_ppaca_tv_code_4))
        arrTextView.add(findViewById<TextView>(R.id.avt_cp_ppaca_tv_code_5))
        arrTextView.add(findViewById<TextView>(R.id.avt_cp_ppaca_tv_code_6))

        findViewById<LinearLayout>(R.id.avt_cp_ppaca_ly_code_container).setOnClickListener(this)

        findViewById<EditText>(R.id.avt_cp_ppaca_et_input_code).setOnEditorActionListener(this)
        findViewById<EditText>(R.id.avt_cp_ppaca_et_input_code).addTextChangedListener(this)

        findViewById<Button>(R.id.avt_cp_ppaca_button_confirm).setOnClickListener(this)
        findViewById<Button>(R.id.avt_cp_ppaca_button_resend).setOnClickListener(this)

        findViewById<TextView>(R.id.avt_cp_ppaca_tv_phone_number).text = String.format(getString(R.string.zenrovel_string_please_enter_the_authentication_number_sent), makePhoneNumberFormat(phoneNumber))

        // The timer uses the verification ID from the parcel, so a code is expected to have been
        // sent already.
        verificationTimerStart()
    }

    /**
     * Cancelling the timer keeps its callbacks from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        return
    }

    /**
     * Strips characters with codes 32 or below from both ends and keeps inner ones. For " 12 34 ",
     * st moves to '1', then et moves back to '4', giving "12 34": five characters, so confirm
     * stays off. An empty or all-space input yields an empty string, because st passes et.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val val1 = s.toString()
        var st = 0
        var et = val1.length - 1
        var chk = false

        // trims characters <= ' ' from both ends
        while (st <= et) {
            val idx = when (chk) {
                false -> st
                else -> et
            }

            val value = val1[idx]
            val endCheck = value.code <= 32

            if (!chk && !endCheck) {
                chk = true
            } else if (!chk && endCheck) {
                st += 1
            } else if (chk && endCheck) {
                et -= 1
            } else {
                break
            }
        }

        val trim = val1.subSequence(st, et + 1).toString()

        // Confirm needs exactly six trimmed characters and a running timer.
        findViewById<Button>(R.id.avt_cp_ppaca_button_confirm).isEnabled = (trim.length == 6) && !timerExpired
        bindVerifyCode(value = trim)
    }

    override fun afterTextChanged(s: Editable?) {
        return
    }

    /**
     * The keyboard's done action clicks confirm only when it is enabled. Returning false leaves
     * the action unconsumed, so the system still handles it as it normally would.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                val button = findViewById<Button>(R.id.avt_cp_ppaca_button_confirm)
                if (button.isEnabled) {
                    button.performClick()
                }
            }
        }
        return false
    }
}
