/*
 * Collects a four-digit birth year during account registration and hands it to the hosting
 * AccountRegisterActivity. Every text change in the age field runs onTextChanged, which parses the
 * text and checks it against AppConstants.Account.ageRange. A year inside the range is stored in
 * birthYear and enables the next button; anything else disables it. The next button, or the
 * keyboard's done action, calls moveToNext, which rechecks the stored year, passes it to the
 * activity and advances to the email step; the back icon returns to the gender step.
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
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

class JoinAgeFragment : AppBaseFragment(), TextWatcher, TextView.OnEditorActionListener {

    /**
     * The done action clicks the next button only while it is enabled, so the keyboard cannot skip
     * validation. Returning false leaves the event unconsumed, so the editor still runs its
     * default done handling.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val buttonNext = requireView().findViewById<Button>(R.id.avt_cp_ajaf_button_next)
            if (buttonNext.isEnabled) {
                requireView().findViewById<Button>(R.id.avt_cp_ajaf_button_next).performClick()
            }
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Characters at or below a space are trimmed, so "1990 " is checked as "1990".
        val value = "$s".trim { it <= ' ' }

        // Only four-character values are parsed, so "199" or "19900" go straight to invalid. A
        // value like "19a0" makes toInt throw, which is handled by the catch below.
        val birthYearValid: Boolean = if (value.length == 4) {
            try {
                val year = value.toInt()
                if (AppConstants.Account.ageRange.first <= year && AppConstants.Account.ageRange.second >= year) {
                    // birthYear is written only here and is never reset, so an earlier valid year
                    // stays stored after the text becomes invalid. The disabled button keeps
                    // moveToNext from reading it in that state.
                    birthYear = value
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                // Calling setText("") inside the watcher fires onTextChanged again with an empty
                // value. That second call takes the invalid branch below.
                requireView().findViewById<EditText>(R.id.avt_cp_ajaf_et_age).setText("")
                requireView().findViewById<EditText>(R.id.avt_cp_ajaf_et_age).requestFocus()
                requireView().findViewById<TextView>(R.id.avt_cp_ajaf_tv_age_range).setTextColor(Color.parseColor("#FF213D"))
                false
            }
        } else {
            false
        }
        // Valid input shows a dark underline and a grey range hint. Invalid input, including an
        // empty field, turns both of them red.
        if (birthYearValid) {
            requireView().findViewById<Button>(R.id.avt_cp_ajaf_button_next).isEnabled = true
            requireView().findViewById<View>(R.id.avt_cp_ajaf_line_verify).setBackgroundColor(Color.parseColor("#212121"))
            requireView().findViewById<TextView>(R.id.avt_cp_ajaf_tv_age_range).setTextColor(Color.parseColor("#757575"))
        } else {
            requireView().findViewById<Button>(R.id.avt_cp_ajaf_button_next).isEnabled = false
            requireView().findViewById<View>(R.id.avt_cp_ajaf_line_verify).setBackgroundColor(Color.parseColor("#FF213D"))
            requireView().findViewById<TextView>(R.id.avt_cp_ajaf_tv_age_range).setTextColor(Color.parseColor("#FF213D"))
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    private lateinit var parentActivity: AccountRegisterActivity
    private var birthYear = ""
    private lateinit var loadingDialog: LoadingDialog
    private var messageRangeDescription = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException unless the fragment is hosted by
        // AccountRegisterActivity.
        parentActivity = activity as AccountRegisterActivity
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.account_join_age_fragment, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The format string receives the lower and upper bounds as strings. For a range of (1900,
        // 2010), its placeholders become "1900" and "2010". The same text is reused as the dialog
        // message in moveToNext.
        messageRangeDescription = String.format(getString(R.string.zenrovel_string_birth_year_limit), AppConstants.Account.ageRange.first.toString(), AppConstants.Account.ageRange.second.toString())
        requireView().findViewById<TextView>(R.id.avt_cp_ajaf_tv_age_range).text = messageRangeDescription

        requireView().findViewById<EditText>(R.id.avt_cp_ajaf_et_age).setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_ajaf_et_age).addTextChangedListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_ajaf_button_next).setOnClickListener {
            moveToNext()
        }
        requireView().findViewById<ImageView>(R.id.avt_cp_ajaf_iv_action_back).setOnClickListener {
            parentActivity.moveJoinGender(false)
        }
    }

    private fun moveToNext() {
        // toInt throws NumberFormatException while birthYear is still empty. onTextChanged enables
        // the next button only after it has stored a parsed year in birthYear.
        val inputBirthYear = birthYear.toInt()
        if (inputBirthYear < AppConstants.Account.ageRange.first || inputBirthYear > AppConstants.Account.ageRange.second) {
            // The confirm callback clears the field and refocuses it. Clearing the field also
            // re-disables the next button through onTextChanged.
            MessageDialogHelper.confirm(parentActivity, messageRangeDescription, {
                requireView().findViewById<EditText>(R.id.avt_cp_ajaf_et_age).setText("")
                requireView().findViewById<EditText>(R.id.avt_cp_ajaf_et_age).requestFocus()
            }).show()
            return
        }
        // The year is pushed to the activity before moveJoinEmail switches the step.
        parentActivity.updateBirthYear(birthYear)
        parentActivity.moveJoinEmail(true)
    }

    override fun onStop() {
        super.onStop()
        // Exceptions from dismiss are logged rather than thrown out of the lifecycle callback.
        // onDestroy repeats the same dismissal.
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

    companion object {
        const val CODE = "00000"
        const val NAME = "JoinAgeFragment"
        fun createInstance() = JoinAgeFragment()
    }
}
