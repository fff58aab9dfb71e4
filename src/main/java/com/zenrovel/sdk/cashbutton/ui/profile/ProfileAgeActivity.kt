/*
 * Lets the user change their birth year. The screen pre-fills the stored year and checks each edit
 * as a four-digit year inside AppConstants.Account.ageRange. Only a valid value enables the next
 * button. Tapping the button, or the keyboard's done action while it is enabled, sends the trimmed
 * text through ApiAccount.putMe. On success the year is written to PrefRepository and the screen
 * closes; on failure an error dialog hands focus back to the field. The button's enabled flag is
 * the only gate between typing and the request.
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
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUser
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

/**
 * Serves as its own click, editor-action and text-change listener, so every input path goes
 * through the checks below.
 */
class ProfileAgeActivity : AppBaseActivity(), TextWatcher, TextView.OnEditorActionListener,
    View.OnClickListener {

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    /**
     * Built once in onCreate from the two range bounds and shown under the input field as the
     * allowed-range hint.
     */
    private var messageRangeDescription: String = ""
    private var birthYear: String = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.profile_age_activity)

        this.findViewById<HeaderSmallView>(R.id.avt_cp_paa_header).let { headerView ->
            headerView.actionBack {
                this.finish()
            }
        }

        // Each bound goes through toInt() and then toString() before formatting, so both appear in
        // the hint as whole numbers.
        val descriptionFormat = this.getString(R.string.zenrovel_string_birth_year_limit)
        this.messageRangeDescription = descriptionFormat.format(
            AppConstants.Account.ageRange.first.toInt().toString(),
            AppConstants.Account.ageRange.second.toInt().toString()
        )

        this.findViewById<TextView>(R.id.avt_cp_paa_tv_age_range).let { textView ->
            textView.text = this.messageRangeDescription
        }

        // The saved year is set before the watcher is attached below, so this setText does not run
        // onTextChanged. The next button keeps its layout-defined state until the user edits.
        this.findViewById<EditText>(R.id.avt_cp_paa_et_age).let { editText ->
            editText.setText(PrefRepository.Account.birthYear)
        }

        this.findViewById<Button>(R.id.avt_cp_paa_button_next).let { button ->
            button.setOnClickListener(this@ProfileAgeActivity)
        }

        this.findViewById<EditText>(R.id.avt_cp_paa_et_age).let { editText ->
            editText.setOnEditorActionListener(this@ProfileAgeActivity)
            editText.addTextChangedListener(this@ProfileAgeActivity)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_paa_button_next -> {
                this.requestAccountUpdate()
            }
            else -> Unit
        }
    }

    /**
     * Keyboard "done" acts like tapping next, but only while validation has the button enabled.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                this.findViewById<Button>(R.id.avt_cp_paa_button_next).let { button ->
                    if (button.isEnabled) {
                        // performClick goes through onClick, so the keyboard and the button take
                        // the same request path.
                        this.findViewById<Button>(R.id.avt_cp_paa_button_next).performClick()
                    }
                }
            }
            else -> Unit
        }
        // Returning false leaves the action unconsumed, so the default handling for the editor
        // action still runs.
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Starts invalid, so any text that is not exactly four characters, or is out of range,
        // takes the disabled branch.
        var isVerify = false

        // Trims every character at or below the space code point, so "  1990 " is checked as
        // "1990".
        val input = s.toString().trim { it <= ' ' }
        if (input.length == 4) {
            try {
                val birthYear = input.toInt()

                // Both bounds are inclusive. With a range of 1900 to 2010, "1900" and "2010" pass,
                // while "1899" fails and leaves isVerify false.
                if (AppConstants.Account.ageRange.first.toInt() <= birthYear &&
                    AppConstants.Account.ageRange.second.toInt() >= birthYear
                ) {
                    this.birthYear = input
                    isVerify = true
                }
            } catch (e: Exception) {
                // A four-character non-number such as "19a0" lands here. Clearing the field
                // re-enters onTextChanged with empty text, and this call also falls through to the
                // invalid branch because isVerify is still false.
                this.findViewById<EditText>(R.id.avt_cp_paa_et_age).let { editText ->
                    editText.setText("")
                    editText.requestFocus()
                }
                this.findViewById<TextView>(R.id.avt_cp_paa_tv_age_range).let { textView ->
                    textView.setTextColor(Color.parseColor("#FF213D"))
                }
            }
        }

        // The valid state enables the button and switches both the underline and the hint to their
        // normal colors.
        if (isVerify) {
            this.findViewById<Button>(R.id.avt_cp_paa_button_next).let { button ->
                button.isEnabled = true
            }
            this.findViewById<View>(R.id.avt_cp_paa_line_verify)
                .setBackgroundColor(Color.parseColor("#212121"))
            this.findViewById<TextView>(R.id.avt_cp_paa_tv_age_range)
                .setTextColor(Color.parseColor("#757575"))
        } else {
            // The invalid state disables the button and paints both the underline and the hint in
            // the same warning color.
            this.findViewById<Button>(R.id.avt_cp_paa_button_next).let { button ->
                button.isEnabled = false
            }
            this.findViewById<View>(R.id.avt_cp_paa_line_verify)
                .setBackgroundColor(Color.parseColor("#FF213D"))
            this.findViewById<TextView>(R.id.avt_cp_paa_tv_age_range)
                .setTextColor(Color.parseColor("#FF213D"))
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Sends only the birth year to the account update endpoint and shows the loading dialog until
     * the callback dismisses it.
     */
    private fun requestAccountUpdate() {
        this.loadingDialog.show()

        // Reads and trims the field at submit time, so the value sent is exactly what is on
        // screen.
        val input = this.findViewById<EditText>(R.id.avt_cp_paa_et_age).text.toString()
            .trim { it <= ' ' }

        // The trimmed year goes as the ninth ReqUser argument, and every other argument is null.
        ApiAccount.INSTANCE.putMe(
            ReqUser(
                null, null, null, null, null, null, null, null, input
            ),
            object : IEnvelopeCallback<ResVoid> {
                override fun onSuccess(result: ResVoid) {
                    this@ProfileAgeActivity.loadingDialog.dismiss()
                    // The local copy is updated only after the server accepts the change.
                    PrefRepository.Account.birthYear = input
                    // Shows a fixed confirmation message before closing the screen.
                    this@ProfileAgeActivity.showToast(
                        "\ub098\uc774\uac00 \ubcc0\uacbd\ub418\uc5c8\uc2b5\ub2c8\ub2e4."
                    )
                    this@ProfileAgeActivity.finish()
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    this@ProfileAgeActivity.loadingDialog.dismiss()
                    // The dialog's callback puts focus back on the year field so the user can
                    // correct it.
                    failure.showDialog(this@ProfileAgeActivity) {
                        this@ProfileAgeActivity.findViewById<EditText>(R.id.avt_cp_paa_et_age)
                            .requestFocus()
                    }
                }
            }
        )
    }

    companion object {
        const val CODE = "00100"
        const val NAME = "ProfileAgeActivity"

        /**
         * Opens this screen from the given activity with no transition animation.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ProfileAgeActivity::class.java)
            // CLEAR_TOP reuses an existing instance in the task and drops the activities above it,
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.start(
                intent = intent,
                animation = ActivityTransitionType.NONE.value,
                isFinish = false
            )
        }
    }
}
