/*
 * Shows the signed-in account's profile from the values held in PrefRepository.Account and sends
 * each tapped row to its own edit screen or action. Values are bound in onResume rather than
 * onCreate, so edits made on a child screen show up when the user comes back. Account withdrawal
 * takes several steps: a confirm dialog, then requestWithdraw calls the server, clears the stored
 * accounts and runs FlowLogin, and finally withdrawAfter shows a completion dialog and closes the
 * screen. The WindowStyleParcel passed in at launch decides whether a header with a back action or
 * a popup close button is shown.
 */
package com.zenrovel.sdk.cashbutton.ui.profile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.AttendanceMissionHelper
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.entity.base.WindowStyleType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.parcel.WindowStyleParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.makePhoneNumberFormat
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.core.widget.dialog.MessageDialog
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.invite.InviteFriendMainActivity
import org.joda.time.DateTime

internal class ProfileActivity : AppBaseActivity(), View.OnClickListener {

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    companion object {
        const val CODE = "00100"
        const val NAME = "ProfileActivity"

        /**
         * Adds FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is brought forward and
         * the activities above it are closed, instead of a second copy being stacked. The extra
         * key must match the one read in onCreate. Both window styles currently map to the same
         * NONE transition value.
         */
        fun start(activity: Activity, parcel: WindowStyleParcel) {
            Intent(activity, ProfileActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("parcel:window-style", parcel)
            }.let {
                activity.start(
                    it,
                    when (parcel.windowStyle) {
                        WindowStyleType.NORMAL -> ActivityTransitionType.NONE.value
                        WindowStyleType.POPUP -> ActivityTransitionType.NONE.value
                    },
                    false
                )
            }
        }
    }

    /**
     * Null when the launch intent has no window-style extra; onCreate then takes its empty else
     * branch and leaves the header and close button as the layout defines them.
     */
    private var parcel: WindowStyleParcel? = null

    /**
     * Reads every value from PrefRepository.Account each time it is called, so it always reflects
     * the latest stored state. An empty email shows the hint string instead of a blank row.
     */
    private fun bindProfile() {
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_nickname).text = PrefRepository.Account.nickname

        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_recovery_code).text = PrefRepository.Account.providerUserID
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_phone_number).text = PrefRepository.Account.phoneNumber.makePhoneNumberFormat()
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_email_address).text = PrefRepository.Account.email.let { if (it.isNotEmpty()) it else getString(R.string.zenrovel_string_enter_email_hint) }
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_gender).text = PrefRepository.Account.gender.toNameValue()
        // The raw birth year is set first, and it also stays as the fallback if the decade text
        // cannot be produced.
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_age).text = PrefRepository.Account.birthYear
        try {
            // A non-numeric or empty birth year throws NumberFormatException here, and the catch
            // block shows the raw text instead.
            val intAge = PrefRepository.Account.birthYear.toInt()
            val now = DateTime.now()
            // Counts the birth year itself as year one. For example, a 34-year difference gives
            // 35, which the next step rounds down to 30. An age under 10 rounds to 0, and the raw
            // birth year is shown in that case too.
            val accountAge = now.year - intAge + 1
            // age rounded down to its decade
            val result = (accountAge / 10) * 10
            findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_age).text = if (result > 0) String.format(getString(R.string.zenrovel_string_generation_age), result) else PrefRepository.Account.birthYear
        } catch (ignored: Exception) {
            findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_age).text = PrefRepository.Account.birthYear
        }

        // This row and the withdraw row below are shown only for RECOVERY-type accounts. For other
        // provider types both are GONE, so neither can be clicked.
        findViewById<LinearLayout>(R.id.avt_cp_pa_ly_account_link_recovery).visibility = if (PrefRepository.Account.providerType == UserProviderType.RECOVERY) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(R.id.avt_cp_pa_wrap_account_withdraw).visibility = if (PrefRepository.Account.providerType == UserProviderType.RECOVERY) View.VISIBLE else View.GONE
    }

    /**
     * On failure only a message is shown, and the stored account is left as it was. On success,
     * clearAccounts runs before FlowLogin.requestFlow starts, so the flow begins with the account
     * data already cleared.
     */
    private fun requestWithdraw() {
        ApiAccount.INSTANCE.putWithDraw(object : IEnvelopeCallback<ResVoid> {
            override fun onFailure(failure: EnvelopeFailure) {
                MessageDialogHelper.confirm(this@ProfileActivity, R.string.zenrovel_string_account_withdraw_fail_message).show()
            }

            override fun onSuccess(success: ResVoid) {
                PrefRepository.getInstance().clearAccounts()
                FlowLogin(object : FlowLogin.IFlowCallback {
                    override fun onFailure(failureType: FlowLogin.FlowLoginFailureType) {
                        withdrawAfter(false)
                    }

                    override fun onSuccess() {
                        withdrawAfter(true)
                    }
                }).requestFlow()
            }
        })
    }

    /**
     * The actions run only when the user confirms the completion dialog. If the follow-up login
     * flow failed, cashButtonDismiss is called first. withdrawA and finish are called in both
     * cases.
     */
    private fun withdrawAfter(result: Boolean) {
        MessageDialogHelper.confirm(this, R.string.zenrovel_string_account_withdraw_complete_message) {
            if (result.not()) {
                Flower.cashButtonDismiss()
            }
            Flower.withdrawA()
            finish()
        }.show()
    }

    /**
     * A null view matches no branch and does nothing. An id reaches this method only if onCreate
     * registered this activity as its click listener.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.avt_cp_pa_tv_nickname -> ProfileNicknameActivity.start(this)

            R.id.avt_cp_pa_tv_recovery_code -> ProfileRecoveryActivity.start(this)

            R.id.avt_cp_pa_tv_phone_number -> ProfilePhoneAuthActivity.start(this)

            R.id.avt_cp_pa_tv_email_address -> ProfileEmailActivity.start(this)

            R.id.avt_cp_pa_tv_gender -> ProfileGenderActivity.start(this)
            R.id.avt_cp_pa_tv_age -> ProfileAgeActivity.start(this)

            R.id.avt_cp_pa_tv_attendance -> {
                AttendanceMissionHelper.show(this)
            }

            R.id.avt_cp_pa_tv_invite_friend -> {
                InviteFriendMainActivity.start(this)
            }

            R.id.avt_cp_pa_tv_account_withdraw -> {
                // The dialog cannot be cancelled, so it closes only through one of its two
                // buttons. The positive button dismisses it before starting the server request.
                MessageDialog.create(this).apply {
                    cancelable(false)
                    message(R.string.zenrovel_string_account_withdraw_confirm_message)
                    positive(resId = R.string.zenrovel_string_button_withdraw, event = object : MessageDialog.IDialogEvent {
                        override fun onCallback(dialog: DialogInterface) {
                            dialog.dismiss()
                            requestWithdraw()
                        }
                    })
                    negative(resId = R.string.zenrovel_string_button_cancel, event = object : MessageDialog.IDialogEvent {
                        override fun onCallback(dialog: DialogInterface) {
                            dialog.dismiss()
                        }
                    })
                }.show()
            }

            R.id.avt_cp_pa_wrap_invite_reward -> {
                Flower.ladingExternalPage("page_external_invite_reward")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)


        // The cast is nullable, so a missing extra gives null instead of a ClassCastException.
        this.parcel = extraParcel("parcel:window-style") as WindowStyleParcel?
        when (this.parcel?.windowStyle) {
            WindowStyleType.NORMAL -> {
                findViewById<HeaderSmallView>(R.id.avt_cp_pa_header).toVisible(true)
                findViewById<ImageView>(R.id.avt_cp_pa_popupClose).toVisible(false)
            }

            WindowStyleType.POPUP -> {
                findViewById<HeaderSmallView>(R.id.avt_cp_pa_header).toVisible(false)
                findViewById<ImageView>(R.id.avt_cp_pa_popupClose).toVisible(true)
            }

            else -> {}
        }
        findViewById<LinearLayout>(R.id.avt_cp_pa_wrap_invite_friend).toVisible(AppConstants.Setting.App.invite.useInvite)
        // The reward row needs both the invite setting and the AppInfo flag. The invite-friend row
        // above needs only the invite setting.
        findViewById<LinearLayout>(R.id.avt_cp_pa_wrap_invite_reward).toVisible(AppConstants.Setting.App.invite.useInvite && AppConstants.Setting.AppInfo.isHaruWeatherApp)

        findViewById<ImageView>(R.id.avt_cp_pa_popupClose).setOnClickListener {
            finish()
        }

        // Both the header back action and the popup close button just finish the activity. Only
        // the one matching the window style is made visible.
        findViewById<HeaderSmallView>(R.id.avt_cp_pa_header).actionBack {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_age).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_gender).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_nickname).setOnClickListener(this)
        findViewById<TextView>(R.id.avt_cp_pa_tv_attendance).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_phone_number).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_invite_friend).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_recovery_code).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.avt_cp_pa_tv_email_address).setOnClickListener(this)
        findViewById<TextView>(R.id.avt_cp_pa_tv_account_withdraw).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.avt_cp_pa_wrap_invite_reward).setOnClickListener(this)
        // Only the attendance wrapper's visibility is gated here. The click listener on the
        // attendance text is registered above regardless.
        findViewById<LinearLayout>(R.id.avt_cp_pa_wrap_attendance).toVisible(PrefRepository.PopupAttendanceMission.isAttendanceMissionVisibleToProfile)


    }

    /**
     * Rebinding here refreshes the fields after a child edit screen returns.
     */
    override fun onResume() {
        super.onResume()
        bindProfile()
    }
}
