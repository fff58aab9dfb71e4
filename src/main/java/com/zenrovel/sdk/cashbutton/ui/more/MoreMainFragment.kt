/*
 * Renders the "more" screen of a host activity: it inflates the layout, wires the header's close
 * action, binds the account and notification-bar settings, and sends row taps to other activities
 * or a web link. viewBaseProfileBind runs once in onViewCreated and again whenever
 * receiveProfileUpdate is called, while receiveBalanceUpdate only refreshes the header balance.
 * The state it shares is PrefRepository.Account and PrefRepository.NotificationBar, which are read
 * at bind time and written by the switch listeners. Every tappable row is registered to this
 * fragment, and onClick chooses the target by view id.
 */
package com.zenrovel.sdk.cashbutton.ui.more

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.ChannelTalkHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.entity.base.WindowStyleType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.WindowStyleParcel
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.contact.ContactListActivity
import com.zenrovel.sdk.cashbutton.ui.faq.FaqActivity
import com.zenrovel.sdk.cashbutton.ui.license.LicenseActivity
import com.zenrovel.sdk.cashbutton.ui.main.MainBaseFragment
import com.zenrovel.sdk.cashbutton.ui.notice.NoticeListActivity
import com.zenrovel.sdk.cashbutton.ui.profile.ProfileActivity
import com.zenrovel.sdk.cashbutton.ui.terms.TermsListActivity

/**
 * Implements View.OnClickListener so that a single onClick serves every row registered in
 * onViewCreated.
 */
internal class MoreMainFragment : MainBaseFragment(), View.OnClickListener {

    companion object {
        internal const val NAME: String = "MoreMainFragment"
        internal const val CODE: String = "00000"
        /**
         * Builds a plain instance with no arguments Bundle, so the fragment reads everything it
         * shows from PrefRepository and AppConstants at bind time.
         */
        fun createInstance(): MoreMainFragment = MoreMainFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent means the layout-params attributes on the layout's root are
        // not applied; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.main_more_fragment, null)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close action in the header is delegated to the host activity's actionClose.
        requireView().findViewById<HeaderBaseView>(R.id.avt_cp_mmf_header).actionClose {
            this.parentActivity.actionClose()
        }

        // Must run after the view exists, because viewBaseProfileBind looks up every widget
        // through requireView().
        this.viewBaseProfileBind()

        requireView().findViewById<TextView>(R.id.avt_cp_mmf_tv_version_name).text = "V1.3.13.33"
        // Each of these rows uses this fragment as its listener, so a new row needs both a
        // registration here and a matching branch in onClick.
        requireView().findViewById<TextView>(R.id.avt_cp_mmf_tv_account_guest_name).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_account_guest_authenticate).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_notice).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_terms).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_license).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_faq).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_contact_reward).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_suggestion).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<TextView>(R.id.avt_cp_mmf_tv_linked_my_profile).setOnClickListener(this@MoreMainFragment)
        requireView().findViewById<AppCompatTextView>(R.id.avt_cp_mmf_tv_contact_cash_button).setOnClickListener(this@MoreMainFragment)
    }

    /**
     * Shows the guest or member block by provider type, then sets up one of two notification
     * layouts according to isHaruWeatherApp. Provider types other than GUEST and RECOVERY leave
     * both account blocks as the XML defines them.
     */
    private fun viewBaseProfileBind() {
        val myAccount = PrefRepository.Account
        when (myAccount.providerType) {
            UserProviderType.GUEST -> {
                requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_account_guest).toVisible(true)
                requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_account_member).toVisible(false)
            }
            UserProviderType.RECOVERY -> {
                requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_account_guest).toVisible(false)
                requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_account_member).toVisible(true)

                // The nickname is only written in the RECOVERY branch; in the guest case the
                // member block is hidden instead.
                requireView().findViewById<TextView>(R.id.avt_cp_mmf_tv_account_member_nickname).text = myAccount.nickname
            }
            else -> {
            }
        }
        // When this flag is set, two switches backed by useCash and useCashNotify replace the
        // single notify-service switch.
        if (AppConstants.Setting.AppInfo.isHaruWeatherApp) {
            requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_haru_notify_service).toVisible(true)
            requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_haru_full_notify_service).toVisible(true)
            requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_notify_service).toVisible(false)

            LogTracer.i { "external: -> ${PrefRepository.NotificationBar.useCash} / ${PrefRepository.NotificationBar.useCashNotify}" }

            // Within this call, the checked states are restored before the listeners below are
            // attached.
            requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_haru_notify_service).isChecked = PrefRepository.NotificationBar.useCash
            requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_haru_full_notify_service).isChecked = PrefRepository.NotificationBar.useCashNotify

            // Keeps the second switch equal to the first. For example, turning this switch off
            // writes useCash=false and unchecks the full switch; if that switch was on, its
            // listener then writes useCashNotify=false and calls Flower.updatedReceivableBalance.
            // CompoundButton fires the listener only when the state actually changes.
            requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_haru_notify_service).setOnCheckedChangeListener { _, isChecked ->
                PrefRepository.NotificationBar.useCash = isChecked
                requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_haru_full_notify_service).isChecked = isChecked
            }
            // Turning the full switch on forces the first switch on. That switch's listener runs
            // first and sets this switch to true again, which is already its state, so nothing
            // repeats. Turning it off leaves the first switch unchanged. The preference is written
            // and Flower notified on every change.
            requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_haru_full_notify_service).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_haru_notify_service).isChecked = true
                }
                PrefRepository.NotificationBar.useCashNotify = isChecked
                Flower.updatedReceivableBalance()
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_notify_service).toVisible(true)
            requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_haru_notify_service).toVisible(false)
            requireView().findViewById<LinearLayout>(R.id.avt_cp_mmf_ly_haru_full_notify_service).toVisible(false)

            // This switch starts from Account.allowNotificationBar. Toggling it does not write
            // that field here; it only forwards the request to CashNotifyService with the host
            // activity.
            requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_notify_service).isChecked = myAccount.allowNotificationBar
            requireView().findViewById<SwitchCompat>(R.id.avt_cp_mmf_switch_notify_service).setOnCheckedChangeListener { _, isChecked ->
                CashNotifyService.requestNotifyService(this@MoreMainFragment.parentActivity, isChecked)
            }
        }
    }

    override fun receiveBalanceUpdate() {
        // Uses the nullable view, so a balance update that arrives while no view exists does
        // nothing instead of throwing.
        view?.findViewById<HeaderBaseView>(R.id.avt_cp_mmf_header)?.refreshBalance()
    }

    override fun receiveProfileUpdate() {
        // Because viewBaseProfileBind calls requireView(), a profile update that arrives without a
        // view would throw; the exception is logged and otherwise ignored.
        try {
            this.viewBaseProfileBind()
        } catch (e: Exception) {
            LogTracer.e { "MoreMainFragment -> receiveProfileUpdate -> Exception { ${e.message}" }
        }
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (view?.id) {
            R.id.avt_cp_mmf_tv_notice -> NoticeListActivity.start(context = this@MoreMainFragment.parentActivity)
            R.id.avt_cp_mmf_tv_terms -> TermsListActivity.start(this@MoreMainFragment.parentActivity)
            R.id.avt_cp_mmf_tv_license -> LicenseActivity.start(this@MoreMainFragment.parentActivity)
            R.id.avt_cp_mmf_tv_faq -> FaqActivity.start(this@MoreMainFragment.parentActivity)
            R.id.avt_cp_mmf_tv_contact_reward -> ContactListActivity.start(this@MoreMainFragment.parentActivity)
            R.id.avt_cp_mmf_tv_linked_my_profile -> ProfileActivity.start(
                this@MoreMainFragment.parentActivity,
                WindowStyleParcel(WindowStyleType.NORMAL)
            )
            // The guest name and the authenticate button both open registration with the same
            // false argument.
            R.id.avt_cp_mmf_tv_account_guest_authenticate,
            R.id.avt_cp_mmf_tv_account_guest_name -> {
                AccountRegisterActivity.start(this@MoreMainFragment.parentActivity, false)
            }
            R.id.avt_cp_mmf_tv_suggestion -> {
                this@MoreMainFragment.parentActivity.let { ChannelTalkHelper.open(it) }
            }
            // Opens the contact address taken from a string resource through an implicit
            // ACTION_VIEW intent, leaving the choice of handling app to the system.
            R.id.avt_cp_mmf_tv_contact_cash_button -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(this.getString(R.string.zenrovel_link_cash_button_contact))
                startActivity(intent)
            }
        }
    }

}
