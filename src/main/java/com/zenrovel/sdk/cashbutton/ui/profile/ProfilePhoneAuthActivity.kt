/*
 * Collects a phone number and asks the server to send a verification code to it, then opens
 * ProfilePhoneAuthCodeActivity with that number and the returned verificationID. onCreate starts
 * the next button disabled and registers this activity as the field's text and editor listener.
 * onTextChanged enables the button only when the trimmed input is 11 characters long. The
 * keyboard's done action and the button both lead to requestVerifyCode. That method rejects the
 * number already stored on the account before any network call. A loading dialog covers the
 * request and is dismissed on both success and failure.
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
import com.zenrovel.sdk.cashbutton.core.entity.base.VerificationPurposeType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.verification.ResVerificationCode
import com.zenrovel.sdk.cashbutton.core.entity.parcel.PhoneNumberParcel
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiVerification
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

class ProfilePhoneAuthActivity : AppBaseActivity(), TextWatcher,
    TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * No custom transition is used when entering or leaving this screen.
     */
    override val activityTransitionType: ActivityTransitionType =
        ActivityTransitionType.NONE

    companion object {
        const val NAME: String = "ProfilePhoneAuthActivity"
        const val CODE: String = "00100"

        /**
         * FLAG_ACTIVITY_CLEAR_TOP makes an instance already in the task come forward, with the
         * activities above it removed, instead of a second copy being stacked; isFinish is passed
         * through to the start extension unchanged.
         */
        fun start(previousPage: Activity, isFinish: Boolean = false) {
            val intent = Intent(previousPage, ProfilePhoneAuthActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            previousPage.start(intent, ActivityTransitionType.NONE.value, isFinish)
        }
    }

    //region SET ACTIVITY DATA
    private fun requestVerifyCode() {
        // The value is trimmed and then compared to the stored number by exact string equality, so
        // the same number typed with extra characters in between is not caught here.
        val phoneNumber: String = findViewById<EditText>(R.id.avt_cp_ppaa_ed_phone_number).text.toString().trim()
        // the number already registered on this account cannot be verified again
        if (phoneNumber == PrefRepository.Account.phoneNumber) {
            // Confirming the dialog clears the field and refocuses it; the cleared text fires
            // onTextChanged, which disables the next button again.
            MessageDialogHelper.confirm(this, R.string.zenrovel_string_this_cell_phone_number_is_already_in_use, {
                findViewById<EditText>(R.id.avt_cp_ppaa_ed_phone_number).setText("")
                findViewById<EditText>(R.id.avt_cp_ppaa_ed_phone_number).requestFocus()
            }).show()
            return
        }
        // Shown before the request starts; each callback below dismisses it first, so neither
        // outcome leaves it on screen.
        this.loadingDialog.show()
        ApiVerification.INSTANCE.postVerification(VerificationPurposeType.DEFALUT, phoneNumber, object : IEnvelopeCallback<ResVerificationCode> {
            override fun onFailure(failure: EnvelopeFailure) {
                loadingDialog.dismiss()
                // After the failure dialog closes, focus returns to the phone field so the user
                // can correct the number.
                failure.showDialog(this@ProfilePhoneAuthActivity, callback = {
                    findViewById<EditText>(R.id.avt_cp_ppaa_ed_phone_number).requestFocus()
                })
            }

            override fun onSuccess(data: ResVerificationCode) {
                loadingDialog.dismiss()
                // The trimmed number and the verificationID from the response travel together in a
                // PhoneNumberParcel.
                ProfilePhoneAuthCodeActivity.start(this@ProfilePhoneAuthActivity, PhoneNumberParcel(phoneNumber, data.verificationID), true)
            }
        })
    }
    //endregion

    //region OVERRIDE
    override fun onClick(v: View?) {
        // Only the next button is handled; a null view or any other id does nothing.
        when (v?.id) {
            R.id.avt_cp_ppaa_button_next -> this.requestVerifyCode()
        }
    }
    //endregion

    //region EDIT VIEW
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Length is measured after trimming, so leading and trailing spaces do not count: 10 or 12
     * characters disable the button and 11 enable it, and the underline colour switches to match.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val input: String = s.toString()
        // the next button is enabled only for an 11-digit number
        if (input.trim().length == 11) {
            findViewById<Button>(R.id.avt_cp_ppaa_button_next).isEnabled = true
            findViewById<View>(R.id.avt_cp_ppaa_line_verify).setBackgroundColor(Color.parseColor("#212121"))
        } else {
            findViewById<Button>(R.id.avt_cp_ppaa_button_next).isEnabled = false
            findViewById<View>(R.id.avt_cp_ppaa_line_verify).setBackgroundColor(Color.parseColor("#FF213D"))
        }
    }
    //endregion

    //region EDIT VIEW
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Done only clicks the button when it is enabled, so the keyboard path obeys the same
        // 11-character rule as a tap.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (findViewById<Button>(R.id.avt_cp_ppaa_button_next).isEnabled) {
                findViewById<Button>(R.id.avt_cp_ppaa_button_next).performClick()
            }
        }
        // Returning false leaves the event unconsumed, so the system's default handling for the
        // action still runs.
        return false
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_phone_auth_activity)
        // header
        findViewById<HeaderSmallView>(R.id.avt_cp_ppaa_header).actionBack { this.finish() }
        findViewById<Button>(R.id.avt_cp_ppaa_button_next).also {
            // Starts disabled because onTextChanged runs only on edits, and an empty field would
            // otherwise leave the button usable.
            it.isEnabled = false
            it.setOnClickListener(this)
        }
        findViewById<EditText>(R.id.avt_cp_ppaa_ed_phone_number).also {
            it.setOnEditorActionListener(this)
            it.addTextChangedListener(this)
        }
    }
}
