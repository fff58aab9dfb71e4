/*
 * Shows the invite-a-friend screen: the user's invite code, a server-supplied image, and buttons
 * to share, copy or enter a code. The companion start either routes elsewhere or opens this
 * activity, recording whether the caller was ProfileActivity. onCreate picks a header from that
 * flag, binds the stored code and fetches invite data. The fetch stores the server message in a
 * companion field that getInviteMessage later reads. Every button goes through
 * VerifyAccountLinkHelper.verifyAccount with an action type before its action runs.
 */
package com.zenrovel.sdk.cashbutton.ui.invite

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.VerifyAccountLinkHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.invite.ResInvite
import com.zenrovel.sdk.cashbutton.core.extension.AnimationExtension
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppName
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInvite
import com.zenrovel.sdk.cashbutton.core.widget.FlexImageView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.profile.ProfileActivity
import com.bumptech.glide.Glide

class InviteFriendMainActivity : AppBaseActivity(), View.OnClickListener {

    override val activityTransitionType = ActivityTransitionType.NONE

    companion object {
        const val CODE = "00100"
        const val NAME = "InviteFriendMainActivity"
        /**
         * Set only by start from the caller's type and read in onCreate to choose a header; as a
         * companion field it keeps its last value across launches.
         */
        var isStartFromProfile = false
        /**
         * Filled by a successful fetch in requestInviteView and spliced after the app name in
         * getInviteMessage, so it is empty until a fetch succeeds.
         */
        var inviteServerMessage: String = ""

        fun start(activity: Activity) {
            // When this flag is set, no activity is opened; Flower takes over the page and
            // isStartFromProfile is left unchanged.
            if (AppConstants.Setting.AppInfo.isHaruWeatherApp) {
                Flower.ladingExternalPage("page_external_invite_friend")
            } else {
                isStartFromProfile = activity is ProfileActivity
                val intent = Intent(activity, InviteFriendMainActivity::class.java).apply {
                    // CLEAR_TOP finishes whatever sits above an existing instance of this screen
                    // instead of stacking a second copy.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                activity.start(intent, ActivityTransitionType.NONE.value, false)
            }
        }
    }

    /**
     * Builds the share text from four parts: a custom or default intro, the app name followed by
     * the server message, the stored invite code and the store URL. The store URL prints as null
     * when storeSetting is absent.
     */
    fun getInviteMessage(): String {
        val setting = AppConstants.Setting.AppInfo
        // An empty configured name falls back to partnerAppName. For example, name "" gives the
        // partner name, while name "X" gives "X" in both the intro and the middle line.
        val appName = if (setting.name.isEmpty()) this.partnerAppName else setting.name
        val privateSetting = PrefRepository.Invite
        val customMessage = privateSetting.customMessage.ifEmpty {
            "${appName}의 다양한 기능들과 함께 무료 캐시를 적립하고 실시간 계좌 이체로 현금 출금 하세요."
        }
        val storeUrl = setting.storeSetting?.url
        return "$customMessage \n\n${appName}$inviteServerMessage \n\n추천인코드 : ${PrefRepository.Account.inviteCode}\n안드로이드 설치 : $storeUrl"
    }

    /**
     * Runs from both onCreate and onResume, so a code stored while the user was on another screen
     * shows on return. Without a code, the button reads as a make action and the text shows "-".
     */
    private fun inviteViewBind() {
        findViewById<Button>(R.id.avt_cp_ifma_button_copy_invite_code).run {
            val accountPref = PrefRepository.Account
            text = getString(
                if (accountPref.inviteCode.isNotEmpty()) {
                    R.string.zenrovel_string_button_copy
                } else R.string.zenrovel_string_button_make
            )
        }
        findViewById<TextView>(R.id.avt_cp_ifma_tv_invite_code).run {
            val accountPref = PrefRepository.Account
            text = if (accountPref.inviteCode.isNotEmpty()) {
                accountPref.inviteCode
            } else "-"
        }
    }

    /**
     * Shows the progress bar, then loads the invite data. Only onSuccess hides the bar again,
     * because onFailure closes the screen.
     */
    private fun requestInviteView() {
        findViewById<ProgressBar>(R.id.avt_cp_ifma_progressbar).toVisible(true)
        ApiInvite.INSTANCE.getInvite(object : IEnvelopeCallback<ResInvite> {
            override fun onFailure(failure: EnvelopeFailure) {
                // On failure the error is toasted and the activity finishes, so the screen is
                // never left without its data.
                failure.showToast(this@InviteFriendMainActivity)
                finish()
            }

            override fun onSuccess(invite: ResInvite) {
                findViewById<ProgressBar>(R.id.avt_cp_ifma_progressbar).toVisible(false)

                // Glide is tied to the application context here, not to this activity.
                with(CashButtonConfig.appContext) {
                    Glide.with(this).load(invite.imageUrl)
                        .into(findViewById<FlexImageView>(R.id.avt_cp_ifma_iv_invite_image))
                }
                with(AnimationExtension) {
                    // Fades the copy button in after every successful fetch, even when onCreate
                    // hid it because no code was stored.
                    findViewById<Button>(R.id.avt_cp_ifma_button_copy_invite_code).fadeIn()
                }
                inviteServerMessage = invite.message
            }
        })
    }

    override fun onClick(view: View?) {
        view ?: return
        // Any id not listed here, including the invite-friend button, maps to INVITE_FRIEND.
        val actionType = when (view.id) {
            R.id.avt_cp_ifma_button_input_code -> VerifyAccountActionType.INPUT_INVITE_CODE
            R.id.avt_cp_ifma_button_copy_invite_code -> VerifyAccountActionType.COPY_INVITE_CODE
            else -> VerifyAccountActionType.INVITE_FRIEND
        }
        // The click's action runs inside the block handed to verifyAccount along with the action
        // type. Within it, view.id is checked again to pick the action.
        VerifyAccountLinkHelper.verifyAccount(this, actionType) {
            when (view.id) {
                R.id.avt_cp_ifma_button_invite_friend -> {
                    val sendMessage = this.getInviteMessage()
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, sendMessage)
                    }
                    try {
                        startActivity(Intent.createChooser(sendIntent, "친구 초대하기"))
                    } catch (e: Exception) {
                    }
                }

                R.id.avt_cp_ifma_button_input_code -> {
                    InviteInputCodeActivity.start(this)
                }

                R.id.avt_cp_ifma_button_copy_invite_code -> {
                    // Copies the stored code as plain text. If no code is stored, an empty string
                    // is copied.
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val accountPref = PrefRepository.Account
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("추천코드", accountPref.inviteCode))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invite_friend_main_activity)

        // The layout is set before this check. When invites are disabled, the activity closes
        // before any view is bound or any request is made.
        if (AppConstants.Setting.App.invite.useInvite.not()) {
            finish()
            return
        }
        // Only one header is visible at a time: the small one with a back action when started from
        // ProfileActivity, otherwise the base one with a close action.
        findViewById<HeaderSmallView>(R.id.avt_cp_ifma_small_header).toVisible(isStartFromProfile)
        findViewById<HeaderBaseView>(R.id.avt_cp_ifma_header).toVisible(isStartFromProfile.not())
        findViewById<Button>(R.id.avt_cp_ifma_button_copy_invite_code).toVisible(PrefRepository.Account.inviteCode.isNotEmpty())
        findViewById<HeaderBaseView>(R.id.avt_cp_ifma_header).actionClose {
            finish()
        }
        findViewById<HeaderSmallView>(R.id.avt_cp_ifma_small_header).actionBack {
            finish()
        }
        findViewById<Button>(R.id.avt_cp_ifma_button_input_code).setOnClickListener(this)
        findViewById<Button>(R.id.avt_cp_ifma_button_invite_friend).setOnClickListener(this)
        findViewById<Button>(R.id.avt_cp_ifma_button_copy_invite_code).setOnClickListener(this)

        this.inviteViewBind()
        this.requestInviteView()
    }

    /**
     * Rebinds the code and refreshes the balance on both headers, even the hidden one, before
     * calling super.
     */
    override fun onResume() {
        this.inviteViewBind()
        findViewById<HeaderSmallView>(R.id.avt_cp_ifma_small_header).refreshBalance()
        findViewById<HeaderBaseView>(R.id.avt_cp_ifma_header).refreshBalance()
        super.onResume()
    }
}
