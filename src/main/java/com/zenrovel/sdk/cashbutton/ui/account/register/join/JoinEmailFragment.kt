/*
 * Runs the email step of account registration inside AccountRegisterActivity. On every keystroke,
 * onTextChanged trims the input, checks it with getVerifyEmail, and sets the next button and a
 * verify line to match. The next button, or the keyboard's done action while next is enabled,
 * passes the trimmed address to the host through updateEmail and then calls moveJoinComplete. The
 * back icon calls moveJoinAge(false).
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
import com.zenrovel.sdk.cashbutton.core.extension.getVerifyEmail
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

internal class JoinEmailFragment : AppBaseFragment(), TextWatcher, TextView.OnEditorActionListener,
    View.OnClickListener {

    companion object {
        const val CODE = "00000"
        const val NAME = "JoinEmailFragment"

        fun createInstance(): JoinEmailFragment {
            return JoinEmailFragment()
        }
    }

    /**
     * Set in onCreate by casting the host activity. The as cast throws if the fragment is attached
     * to any other activity, so every handler here depends on running inside
     * AccountRegisterActivity.
     */
    private lateinit var parentActivity: AccountRegisterActivity
    private lateinit var loadingDialog: LoadingDialog

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // trim leading and trailing whitespace before verifying the address
        var startPosition = 0
        var endPosition = s.toString().length - 1
        var flagField = false
        while (startPosition <= endPosition) {
            val flagIndex: Boolean
            if (!flagField) {
                flagIndex = s.toString()[startPosition] <= ' '
                if (!flagIndex) {
                    flagField = true
                } else {
                    startPosition++
                }
            } else {
                flagIndex = s.toString()[endPosition] <= ' '
                if (!flagIndex) {
                    break
                } else {
                    endPosition--
                }
            }
        }
        // Empty input skips the loop with end at -1, and all-whitespace input ends with start one
        // past end, so both produce an empty string that still goes to getVerifyEmail.
        val value = s.toString().subSequence(startPosition, endPosition + 1)
            .toString()
        // The button state is recomputed on each change, so deleting a character from a valid
        // address can disable next again.
        if (value.getVerifyEmail()) {
            requireView().findViewById<Button>(R.id.avt_cp_ajef_button_next).isEnabled = true
            requireView().findViewById<View>(R.id.avt_cp_ajef_line_verify)
                .setBackgroundColor(Color.parseColor("#212121"))
        } else {
            requireView().findViewById<Button>(R.id.avt_cp_ajef_button_next).isEnabled = false
            requireView().findViewById<View>(R.id.avt_cp_ajef_line_verify)
                .setBackgroundColor(Color.parseColor("#FF213D"))
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_ajef_button_next -> {
                // Trims with the same rule as onTextChanged, so the address passed on is the one
                // that was checked.
                val value = requireView().findViewById<EditText>(R.id.avt_cp_ajef_et_email)
                    .text.toString().trim { it <= ' ' }
                parentActivity.updateEmail(value)
                parentActivity.moveJoinComplete()
            }
            else -> {
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val buttonNext = requireView().findViewById<Button>(R.id.avt_cp_ajef_button_next)
            // Checking isEnabled keeps the keyboard path from sending an address the text watcher
            // rejected.
            if (buttonNext.isEnabled) {
                requireView().findViewById<Button>(R.id.avt_cp_ajef_button_next).performClick()
            }
        }
        // Returning false leaves the action unconsumed, so the platform's default handling of the
        // done key still runs.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = activity as AccountRegisterActivity
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from dismiss is logged and swallowed so the lifecycle callback still
        // completes.
        try {
            loadingDialog.dismiss()
            LogTracer.i { "${NAME} -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "${NAME} -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "${NAME} -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "${NAME} -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_join_email_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Next starts disabled because the watcher runs only when the text changes, so an
        // untouched field has never been checked.
        requireView().findViewById<Button>(R.id.avt_cp_ajef_button_next).isEnabled = false
        requireView().findViewById<Button>(R.id.avt_cp_ajef_button_next).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_ajef_et_email).apply {
            setOnEditorActionListener(this@JoinEmailFragment)
            addTextChangedListener(this@JoinEmailFragment)
        }
        requireView().findViewById<ImageView>(R.id.avt_cp_ajef_iv_action_back).setOnClickListener {
            parentActivity.moveJoinAge(false)
        }
    }
}
