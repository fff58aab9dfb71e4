/*
 * Shows a recovery-code entry screen inside AccountRegisterActivity and logs the user in with that
 * code. Typing enables either the recovery button or the lost-code button, depending on the
 * trimmed length. Submitting sends the code through ApiAccount.putLoginByRecovery. On success it
 * stores the access token, requests a profile update, then runs the sign-up flow and closes the
 * activity after a timed toast. One LoadingDialog spans the request and the completion delay, and
 * every asynchronous callback checks isAvailable before touching views.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.recovery

import android.os.Bundle
import android.os.Handler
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
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserLogin
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

/**
 * The fragment is its own click, text and editor-action listener, so onClick tells the two buttons
 * apart by view id.
 */
internal class RecoveryCodeFragment : AppBaseFragment(), View.OnClickListener, TextWatcher,
    TextView.OnEditorActionListener {

    companion object {
        const val NAME = "RecoveryCodeFragment"
        const val CODE = "00000"
        fun createInstance(): RecoveryCodeFragment =
            RecoveryCodeFragment()
    }

    /**
     * Assigned in onCreate by casting the host activity, so hosting this fragment in any other
     * activity type throws ClassCastException.
     */
    private lateinit var parentActivity: AccountRegisterActivity
    /**
     * Created in onCreate, not per request, so onStop and onDestroy can always dismiss the same
     * instance.
     */
    private lateinit var loadingDialog: LoadingDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentActivity = (activity as AccountRegisterActivity)
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_recovery_code_fragment, null)
    }

    override fun onStop() {
        super.onStop()
        // Any exception from dismiss is logged and swallowed so the lifecycle callback still
        // completes.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.avt_cp_arcf_iv_action_back).setOnClickListener {
            parentActivity.moveLobby(false)
        }

        //*** 코드
        requireView().findViewById<EditText>(R.id.avt_cp_arcf_et_code).setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_arcf_et_code).addTextChangedListener(this)


        //*** 복구
        requireView().findViewById<Button>(R.id.avt_cp_arcf_button_next).setOnClickListener(this)

        //*** 분실
        requireView().findViewById<Button>(R.id.avt_cp_arcf_button_lost).setOnClickListener(this)

        // The text watcher is attached before this, so setText fires onTextChanged and the buttons
        // match the prefilled code's length.
        if (parentActivity.recoveryCode.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.avt_cp_arcf_et_code)
                .setText(parentActivity.recoveryCode)
        }
    }

    private fun requestLoginByRecovery() {
        // The trim drops leading and trailing characters at or below a space, including control
        // characters; for example, " 12345 " becomes "12345", which has 5 characters and is
        // rejected below.
        val code = requireView().findViewById<EditText>(R.id.avt_cp_arcf_et_code).text.toString().trim { it <= ' ' }
        // This repeats the 6-character rule from onTextChanged, so a short code never reaches the
        // server; the confirm dialog returns focus to the field.
        if (code.length < 6) {
            MessageDialogHelper.confirm(parentActivity, R.string.zenrovel_string_account_recovery_code_valid_message) {
                requireView().findViewById<EditText>(R.id.avt_cp_arcf_et_code).requestFocus()
            }.show()
            return
        }
        loadingDialog.show()
        // The loading dialog stays up until failure, or through the whole success path until the
        // completion delay ends.
        ApiAccount.INSTANCE.putLoginByRecovery(code, object : IEnvelopeCallback<ResUserLogin> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (!isAvailable()) return
                loadingDialog.dismiss()
                failure.showDialog(parentActivity)
            }

            override fun onSuccess(response: ResUserLogin) {
                if (!isAvailable()) return

                // All inputs are locked so the code cannot be resubmitted while the profile update
                // and the completion step are pending.
                requireView().findViewById<Button>(R.id.avt_cp_arcf_button_next).isEnabled = false
                requireView().findViewById<Button>(R.id.avt_cp_arcf_button_lost).isEnabled = false
                requireView().findViewById<EditText>(R.id.avt_cp_arcf_et_code).isEnabled = false

                // The token is saved before the profile update starts, and completion runs only
                // from that update's callback.
                PrefRepository.Account.accessToken = response.accessToken
                FlowLogin.requestProfileUpdate {
                    requestRecoveryComplete()
                }
            }
        })
    }

    fun requestRecoveryComplete() {
        if (!isAvailable()) return
        Flower.signUp()
        loadingDialog.show()
        // A no-argument Handler posts to the calling thread's looper; isAvailable is checked again
        // because the fragment may be gone after 3 seconds.
        Handler().postDelayed({
            if (!isAvailable()) return@postDelayed
            loadingDialog.dismiss()

            // The activity closes only from the toast's callback, after the message has been
            // shown.
            parentActivity.showToast(R.string.zenrovel_string_account_recovery_complete_message) {
                parentActivity.closeActivity()
            }
        }, 3_000)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Done acts as a click only while the recovery button is enabled, which means at least 6
        // trimmed characters. Returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val button = requireView().findViewById<Button>(R.id.avt_cp_arcf_button_next)
            if (button.isEnabled) {
                requireView().findViewById<Button>(R.id.avt_cp_arcf_button_next).performClick()
            }
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val inputText = s.toString().trim { it <= ' ' }
        // Exactly one button is enabled at a time: "12345" enables lost and disables recovery,
        // while "123456" does the reverse.
        if (inputText.length >= 6) {
            requireView().findViewById<Button>(R.id.avt_cp_arcf_button_next).isEnabled = true
            requireView().findViewById<Button>(R.id.avt_cp_arcf_button_lost).isEnabled = false
        } else {
            requireView().findViewById<Button>(R.id.avt_cp_arcf_button_next).isEnabled = false
            requireView().findViewById<Button>(R.id.avt_cp_arcf_button_lost).isEnabled = true
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.avt_cp_arcf_button_next -> {
                requestLoginByRecovery()
            }
            R.id.avt_cp_arcf_button_lost -> {
                parentActivity.moveRecoveryPhoneVerify(true)
            }
        }
    }
}
