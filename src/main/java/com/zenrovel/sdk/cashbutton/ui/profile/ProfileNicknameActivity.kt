/*
 * Lets the user change their nickname. Each edit re-runs getVerifyNickname on the trimmed input,
 * which enables the next button and recolors the hint line and pattern label. A tap on the button,
 * or the IME Done action while the button is enabled, checks the pattern again, calls getNickname
 * on the server and, only if that succeeds, calls putMe with the new nickname. The loading dialog
 * is shown before the first call and dismissed in whichever callback ends the chain. On success
 * the nickname is stored in PrefRepository, Flower.profileUpdate is called, and a confirmation
 * dialog closes the screen.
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
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUser
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.getVerifyNickname
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

/**
 * The activity is its own click, editor-action and text listener, so each handler looks up views
 * with findViewById on every event rather than keeping them in fields.
 */
internal class ProfileNicknameActivity : AppBaseActivity(), TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {

    override val activityTransitionType: ActivityTransitionType
        get() = ActivityTransitionType.NONE

    /**
     * This is the second step of the chain. It sends a ReqUser whose only non-null value is the
     * nickname, and it relies on requestNicknameVerify having already shown loadingDialog.
     */
    private fun requestNickname(nickname: String) {
        ApiAccount.INSTANCE.putMe(
            ReqUser(null, null, null, null, null, null, nickname, null, null),
            object : IEnvelopeCallback<ResVoid> {
                // The error dialog's closing action puts focus back on the nickname field so the
                // user can edit and retry.
                override fun onFailure(failure: EnvelopeFailure) {
                    this@ProfileNicknameActivity.loadingDialog.dismiss()
                    failure.showDialog(this@ProfileNicknameActivity) {
                        this@ProfileNicknameActivity.findViewById<EditText>(R.id.avt_cp_pna_et_nickname).requestFocus()
                    }
                }

                override fun onSuccess(success: ResVoid) {
                    // The local copy changes only after the server accepts the update, and before
                    // profile observers are told through Flower.
                    PrefRepository.Account.nickname = nickname
                    Flower.profileUpdate()
                    this@ProfileNicknameActivity.loadingDialog.dismiss()
                    MessageDialogHelper.confirm(this@ProfileNicknameActivity, R.string.zenrovel_string_nickname_has_been_changed, {
                        this@ProfileNicknameActivity.finish()
                    }).show()
                }
            }
        )
    }

    /**
     * It shows the loading dialog, then asks the server to check the nickname. The update request
     * runs only from onSuccess, so the dialog stays up across both calls.
     */
    private fun requestNicknameVerify(nickname: String) {
        this.loadingDialog.show()
        ApiAccount.INSTANCE.getNickname(nickname, object : IEnvelopeCallback<ResVoid> {
            override fun onFailure(failure: EnvelopeFailure) {
                this@ProfileNicknameActivity.loadingDialog.dismiss()
                failure.showDialog(this@ProfileNicknameActivity) {
                    this@ProfileNicknameActivity.findViewById<EditText>(R.id.avt_cp_pna_et_nickname).requestFocus()
                }
            }

            override fun onSuccess(success: ResVoid) {
                this@ProfileNicknameActivity.requestNickname(nickname = nickname)
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_pna_button_next -> {
                // The trim drops every leading and trailing char at or below a space, so "  neo
                // \n" becomes "neo". onTextChanged applies the same rule, so the button state
                // matches this check.
                val nickname = this.findViewById<EditText>(R.id.avt_cp_pna_et_nickname).text.toString().trim { it <= ' ' }
                // The pattern is checked again at click time. When it fails, a titled dialog
                // explains the pattern and returns focus to the field without any network call.
                if (nickname.getVerifyNickname()) {
                    this.requestNicknameVerify(nickname = nickname)
                } else {
                    MessageDialogHelper.confirm(
                        this,
                        R.string.zenrovel_string_there_is_a_special_pattern_when_making_nicknames,
                        {
                            this@ProfileNicknameActivity.findViewById<EditText>(R.id.avt_cp_pna_et_nickname).requestFocus()
                        }).subject(R.string.zenrovel_string_change_nickname).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.profile_nickname_activity)

        this.findViewById<HeaderSmallView>(R.id.avt_cp_pna_header).actionBack {
            this@ProfileNicknameActivity.finish()
        }

        // The button starts disabled because onTextChanged runs only after the first edit, so an
        // untouched field cannot be submitted.
        this.findViewById<Button>(R.id.avt_cp_pna_button_next).isEnabled = false
        this.findViewById<Button>(R.id.avt_cp_pna_button_next).setOnClickListener(this)
        this.findViewById<EditText>(R.id.avt_cp_pna_et_nickname).setOnEditorActionListener(this)
        this.findViewById<EditText>(R.id.avt_cp_pna_et_nickname).addTextChangedListener(this)
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                // Done submits only when the text watcher has enabled the button. Returning false
                // leaves the IME's default Done handling in place.
                if (this.findViewById<Button>(R.id.avt_cp_pna_button_next).isEnabled) {
                    this.findViewById<Button>(R.id.avt_cp_pna_button_next).performClick()
                }
            }
        }
        return false
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        // Not implemented
    }

    /**
     * This runs on every edit. Valid input enables the button and sets one color on the line and
     * another on the pattern label. Invalid input disables the button and sets a single shared
     * color on both.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        val nickname = sequence.toString().trim { it <= ' ' }
        if (nickname.getVerifyNickname()) {
            this.findViewById<Button>(R.id.avt_cp_pna_button_next).isEnabled = true
            this.findViewById<View>(R.id.avt_cp_pna_line_verify).setBackgroundColor(Color.parseColor("#212121"))
            this.findViewById<TextView>(R.id.avt_cp_pna_tv_nickname_pattern).setTextColor(Color.parseColor("#757575"))
        } else {
            this.findViewById<Button>(R.id.avt_cp_pna_button_next).isEnabled = false
            this.findViewById<View>(R.id.avt_cp_pna_line_verify).setBackgroundColor(Color.parseColor("#FF213D"))
            this.findViewById<TextView>(R.id.avt_cp_pna_tv_nickname_pattern).setTextColor(Color.parseColor("#FF213D"))
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        // Not implemented
    }

    companion object {
        const val CODE = "00100"
        const val NAME = "ProfileNicknameActivity"

        fun start(activity: Activity) {
            val intent = Intent(activity, ProfileNicknameActivity::class.java).apply {
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of
                // this screen in the task instead of stacking a second copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // The launch goes through the start extension with no transition animation.
            activity.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }
}
