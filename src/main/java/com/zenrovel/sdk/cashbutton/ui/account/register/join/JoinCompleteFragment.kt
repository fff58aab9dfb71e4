/*
 * Registers the account once the view is created, then shows the result. It makes a random
 * recovery ID and posts a link request built from the fields the host AccountRegisterActivity
 * collected. On success it stores the access token and runs a profile update. Only after that does
 * it wire the three buttons (copy code, email code, finish) and show the stored code. The loading
 * dialog is created in onCreate, shown during the request, and dismissed on success, on failure,
 * in onStop and in onDestroy.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.join

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.MessageTextHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.account.ReqUserLink
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserLink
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
import com.zenrovel.sdk.cashbutton.ui.invite.InviteInputCodeActivity
import java.util.UUID

internal class JoinCompleteFragment : AppBaseFragment(), View.OnClickListener {
    companion object {
        const val NAME = "JoinCompleteFragment"
        const val CODE = "00000"

        fun createInstance(): JoinCompleteFragment {
            return JoinCompleteFragment()
        }
    }

    private lateinit var parentActivity: AccountRegisterActivity
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be an AccountRegisterActivity, or this cast throws a ClassCastException
        // and the fragment cannot start.
        parentActivity = (activity as AccountRegisterActivity)
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_join_complete_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and the code text are set up only inside the success path. If the link request
        // fails, the buttons stay unwired and the failure dialog sends the user to the lobby.
        requestAccountLink {
            requireView().findViewById<Button>(R.id.avt_cp_ajcf_button_clipboard).apply {
                setOnClickListener(this@JoinCompleteFragment)
            }
            requireView().findViewById<Button>(R.id.avt_cp_ajcf_button_email).apply {
                setOnClickListener(this@JoinCompleteFragment)
            }
            requireView().findViewById<Button>(R.id.avt_cp_ajcf_button_complete).apply {
                setOnClickListener(this@JoinCompleteFragment)
            }
            requireView().findViewById<TextView>(R.id.avt_cp_ajcf_tv_recovery_code).apply {
                // Shows whatever providerUserID is in prefs; requestAccountLink writes it only
                // when the profile update reports false.
                text = PrefRepository.Account.providerUserID
            }
            // When invites are enabled, the invite code screen opens on top right after the link
            // completes.
            if (AppConstants.Setting.App.invite.useInvite) {
                InviteInputCodeActivity.start(parentActivity)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_ajcf_button_clipboard -> {
                // Copies the stored providerUserID as a plain-text clip, then confirms with a
                // toast.
                val clipboard = parentActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val datum = ClipData.newPlainText("회원코드", PrefRepository.Account.providerUserID)
                clipboard.setPrimaryClip(datum)
                parentActivity.showToast("회원코드가 복사 되었습니다.")
            }
            R.id.avt_cp_ajcf_button_email -> {
                val recipients = Intent(Intent.ACTION_SENDTO)
                recipients.type = "plain/Text"
                recipients.data = Uri.parse("mailto:")
                val email = PrefRepository.Account.email
                // The recipient is added only for a non-empty stored email, so an empty email
                // leaves the To field blank in the mail app.
                if (email.isNotEmpty()) {
                    recipients.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                }
                recipients.putExtra(Intent.EXTRA_SUBJECT, MessageTextHelper.INSTANCE.makeRecoveryCodeEmailSubject(parentActivity))
                recipients.putExtra(Intent.EXTRA_TEXT, MessageTextHelper.INSTANCE.makeRecoveryCodeEmailBody(parentActivity))
                // The chooser is wrapped so that a device with no app for the intent gets a toast
                // instead of an ActivityNotFoundException crash.
                try {
                    startActivity(Intent.createChooser(recipients, "메일보내기"))
                } catch (e: ActivityNotFoundException) {
                    parentActivity.showToast("메일을 보낼 수 있는 앱이 필요합니다.")
                }
            }
            R.id.avt_cp_ajcf_button_complete -> {
                // Finishing hands the OFFERWALL tab to the host's closeActivity.
                parentActivity.closeActivity(BottomTabMenuType.OFFERWALL)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismissal also runs in onDestroy; each attempt is wrapped so any exception from
        // dismissing is logged rather than thrown.
        try {
            loadingDialog.dismiss()
            LogTracer.i { "JoinCompleteFragment -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "JoinCompleteFragment -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            loadingDialog.dismiss()
            LogTracer.i { "JoinCompleteFragment -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "JoinCompleteFragment -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    private fun requestAccountLink(callback: () -> Unit) {
        loadingDialog.show()

        // A new UUID on every call, so each request links a fresh ID. The same value is later
        // saved as providerUserID.
        val providerUserID = UUID.randomUUID().toString()
        // Arguments are positional and taken from the host activity's collected registration
        // fields.
        val reqJoin = ReqUserLink(
            providerUserID,
            parentActivity.phoneNumber,
            true,
            parentActivity.email,
            null,
            parentActivity.nickname,
            parentActivity.genderType,
            parentActivity.birthYear,
        )
        loadingDialog.show()
        ApiAccount.INSTANCE.postLink(reqJoin, object : IEnvelopeCallback<ResUserLink> {
            override fun onSuccess(success: ResUserLink) {
                // Both callbacks do nothing unless isAvailable() returns true, so a late response
                // is ignored.
                if (isAvailable()) {
                    // The token is stored before the profile update runs.
                    PrefRepository.Account.accessToken = success.accessToken
                    FlowLogin.requestProfileUpdate {
                        // When the update reports false, local prefs are filled from the
                        // registration fields with provider type RECOVERY; when true, this block
                        // leaves them unchanged.
                        if (!it) {
                            PrefRepository.Account.apply {
                                this.phoneNumber = parentActivity.phoneNumber
                                this.phoneNumberVerified = true
                                this.nickname = parentActivity.nickname
                                this.birthYear = parentActivity.birthYear
                                this.email = parentActivity.email
                                this.providerUserID = providerUserID
                                this.providerType = UserProviderType.RECOVERY
                            }
                        }
                        // The view can be gone by the time the update returns, and the callback
                        // calls requireView, which would throw; skipping it avoids that.
                        if (view != null) {
                            callback.invoke()
                        }
                        // Sign-up tracking and dismissing the loader run whether or not the view
                        // still exists.
                        Flower.signUp()
                        loadingDialog.dismiss()
                    }
                }
            }

            // On failure the loader is closed first, then the error dialog's action returns the
            // host to the lobby with imitativeBack false.
            override fun onFailure(failure: EnvelopeFailure) {
                if (isAvailable()) {
                    loadingDialog.dismiss()
                    failure.showDialog(parentActivity) {
                        parentActivity.moveLobby(imitativeBack = false)
                    }
                }
            }
        })
    }
}
