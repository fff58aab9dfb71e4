/*
 * Collects the nickname during account registration: the next button is enabled only while the
 * trimmed text passes getVerifyNickname, and a confirmed nickname is checked with the server
 * before it goes to the host activity. Each text change sets the button state and colors. The
 * keyboard Done action reuses the button's click, and the click validates again before calling
 * ApiAccount. The host activity stores the accepted nickname and handles navigation, while a
 * loading dialog covers the request and is dismissed on response, stop and destroy.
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
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.getVerifyNickname
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

/**
 * The fragment is its own text, editor and click listener, so onClick tells sources apart by view
 * id.
 */
internal class JoinNicknameFragment : AppBaseFragment(),
    TextWatcher,
    TextView.OnEditorActionListener,
    View.OnClickListener {

    companion object {
        const val CODE = "00000"
        const val NAME = "JoinNicknameFragment"

        fun createInstance(): JoinNicknameFragment {
            return JoinNicknameFragment()
        }
    }

    /**
     * Set in onCreate by a cast, so the fragment must be hosted by AccountRegisterActivity or the
     * cast throws ClassCastException.
     */
    private lateinit var parentActivity: AccountRegisterActivity
    /**
     * Built once per fragment instance against the host activity and reused for every request.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.parentActivity = activity as AccountRegisterActivity
        this.loadingDialog = LoadingDialog(this.parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing null instead of container means the root's layout_* attributes are not resolved
        // against a parent.
        return inflater.inflate(R.layout.account_join_nickname_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled because onTextChanged only runs after an edit, so an untouched empty
        // field is never validated.
        this.requireView().findViewById<Button>(R.id.avt_cp_ajnf_button_next).isEnabled = false
        this.requireView().findViewById<Button>(R.id.avt_cp_ajnf_button_next).setOnClickListener(this)
        this.requireView().findViewById<EditText>(R.id.avt_cp_ajnf_et_nickname).setOnEditorActionListener(this)
        this.requireView().findViewById<EditText>(R.id.avt_cp_ajnf_et_nickname).addTextChangedListener(this)

        this.requireView().findViewById<ImageView>(R.id.avt_cp_ajnf_iv_action_back).setOnClickListener {
            // The back arrow returns to the terms step with imitativeBack false, while success
            // moves forward with true.
            this.parentActivity.moveJoinTerms(imitativeBack = false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismiss failures are only logged so that teardown continues.
        try {
            this.loadingDialog.dismiss()
            LogTracer.i { "JoinNicknameFragment -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (error: Exception) {
            LogTracer.e { "JoinNicknameFragment -> onDestroy -> dismiss -> error -> ${error.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Dismissing here as well clears the dialog when the screen leaves the foreground
            // mid-request, since the callbacks skip UI work when the fragment is unavailable.
            this.loadingDialog.dismiss()
            LogTracer.i { "JoinNicknameFragment -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (error: Exception) {
            LogTracer.e { "JoinNicknameFragment -> onStop -> dismiss -> error -> ${error.message}" }
        }
    }

    private fun requestNicknameVerify(nickname: String) {
        // Shown before the call. Each callback dismisses it only when isAvailable passes,
        // otherwise onStop or onDestroy does.
        this.loadingDialog.show()
        ApiAccount.INSTANCE.getNickname(nickname, object : IEnvelopeCallback<ResVoid> {
            override fun onFailure(failure: EnvelopeFailure) {
                if (this@JoinNicknameFragment.isAvailable()) {
                    loadingDialog.dismiss()
                    // After the error dialog closes, focus returns to the nickname field so the
                    // user can edit it.
                    failure.showDialog(this@JoinNicknameFragment.parentActivity) {
                        this@JoinNicknameFragment.requireView().findViewById<EditText>(R.id.avt_cp_ajnf_et_nickname).requestFocus()
                    }
                }
            }

            override fun onSuccess(success: ResVoid) {
                if (this@JoinNicknameFragment.isAvailable()) {
                    loadingDialog.dismiss()

                    // The nickname is stored on the activity before moving to the gender step, so
                    // the next screen can read it.
                    this@JoinNicknameFragment.parentActivity.updateNickname(nickname)
                    this@JoinNicknameFragment.parentActivity.moveJoinGender(imitativeBack = true)
                }
            }
        })
    }

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Done only clicks the button when it is enabled, so Done on an invalid nickname does
        // nothing. Returning false leaves the event unconsumed for default IME handling.
        if (actionId == EditorInfo.IME_ACTION_DONE
            && this.requireView().findViewById<Button>(R.id.avt_cp_ajnf_button_next).isEnabled
        ) {
            this.requireView().findViewById<Button>(R.id.avt_cp_ajnf_button_next).performClick()
        }
        return false
    }

    override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(nickName: CharSequence?, start: Int, before: Int, count: Int) {
        // The predicate strips every char up to a space at both ends, including control
        // characters: "  bob\n" becomes "bob".
        val nicknameValue = nickName.toString().trim { it <= ' ' }
        // Valid text gives a dark underline and gray hint. Invalid text turns both red and
        // disables the button.
        if (nicknameValue.getVerifyNickname()) {
            this.requireView().findViewById<Button>(R.id.avt_cp_ajnf_button_next).isEnabled = true
            this.requireView().findViewById<View>(R.id.avt_cp_ajnf_line_verify).setBackgroundColor(Color.parseColor("#212121"))
            this.requireView().findViewById<TextView>(R.id.avt_cp_ajnf_tv_nickname_pattern).setTextColor(Color.parseColor("#757575"))
        } else {
            this.requireView().findViewById<Button>(R.id.avt_cp_ajnf_button_next).isEnabled = false
            this.requireView().findViewById<View>(R.id.avt_cp_ajnf_line_verify).setBackgroundColor(Color.parseColor("#FF213D"))
            this.requireView().findViewById<TextView>(R.id.avt_cp_ajnf_tv_nickname_pattern).setTextColor(Color.parseColor("#FF213D"))
        }
    }

    override fun afterTextChanged(nickName: Editable?) {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_ajnf_button_next -> {
                // The text is re-read and checked again at click time. An invalid value shows a
                // confirm dialog with the pattern rules and refocuses the field instead of sending
                // a request.
                val nickname = this.requireView().findViewById<EditText>(R.id.avt_cp_ajnf_et_nickname).text.toString().trim { it <= ' ' }
                when (nickname.getVerifyNickname()) {
                    true -> this.requestNicknameVerify(nickname)
                    else -> MessageDialogHelper.confirm(
                        this.parentActivity,
                        R.string.zenrovel_string_there_is_a_special_pattern_when_making_nicknames
                    ) {
                        this.requireView().findViewById<EditText>(R.id.avt_cp_ajnf_et_nickname).requestFocus()
                    }
                        .subject(R.string.zenrovel_string_change_nickname)
                        .show()
                }
            }
        }
    }

}
