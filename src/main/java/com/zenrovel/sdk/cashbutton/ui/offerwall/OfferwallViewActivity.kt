/*
 * Shows the detail screen for one offerwall advertisement. It is launched for a result with an
 * OfferwallParcel and reports the user's outcome back as an OfferwallActionParcel under the
 * "parcel:offerwall-action-result" extra. onCreate checks the parcel and paints a provisional
 * title and reward. requestImpression then fetches the full impression, and bindView uses it to
 * fill the screen and wire the participate, validate, close and reward-inquiry controls.
 * requestOfferwallClick opens the landing URL and sets isRequestClicked so onResume reloads the
 * impression when the user returns, while requestConversion and requestOfferwallClose set a final
 * result and finish.
 */
package com.zenrovel.sdk.cashbutton.ui.offerwall

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.common.VerifyAccountLinkHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallJourneyType
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallProductType
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.advertising.ReqOfferwallClick
import com.zenrovel.sdk.cashbutton.core.entity.network.request.advertising.ReqOfferwallConversion
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallClick
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResOfferwallImpression
import com.zenrovel.sdk.cashbutton.core.entity.parcel.OfferwallActionParcel
import com.zenrovel.sdk.cashbutton.core.entity.parcel.OfferwallParcel
import com.zenrovel.sdk.cashbutton.core.entity.parcel.RewardInquiryParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.startResult
import com.zenrovel.sdk.cashbutton.core.extension.toLocale
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.platform.PlatformDeviceManager
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.core.widget.dialog.MessageDialog
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.contact.ContactInquiryActivity
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import org.joda.time.DateTime

internal class OfferwallViewActivity : AppBaseActivity() {

    companion object {
        const val NAME = "OfferwallViewActivity"
        const val CODE = "00000"

        /**
         * Request code the caller receives results under; each setResult call in this activity
         * uses RESULT_OK with an OfferwallActionParcel under the same extra key.
         */
        const val REQUEST_CODE = 11001

        /**
         * The parcel travels under the "parcel:offerwall-view" extra that onCreate reads back, and
         * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this screen
         * in the task.
         */
        fun start(activity: Activity, parcel: OfferwallParcel, customOptions: Bundle?) {
            val intent = Intent(activity, OfferwallViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("parcel:offerwall-view", parcel)
            activity.startResult(intent, REQUEST_CODE, ActivityTransitionType.NONE.value, customOptions)
        }
    }

    // region [두 번째 컨트롤자 : 초기화 관련]
    override val activityTransitionType get() = ActivityTransitionType.NONE
    /**
     * onCreate falls back to an empty string, so it is always initialized once onCreate has run;
     * requestImpression and requestOfferwallClose send it to the server.
     */
    private lateinit var advertiseID: String
    /**
     * Null when the launching intent carried no parcel; its currentPos is echoed back in results,
     * with 0 used when the parcel is absent.
     */
    private var parcel: OfferwallParcel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.offerwall_view_activity)
        this.parcel = this.extraParcel("parcel:offerwall-view")
        this.advertiseID = this.parcel?.advertiseID ?: ""

        // An empty or missing ID shows a failure dialog that finishes the activity, and the early
        // return skips wiring the back button and requesting the impression.
        if ((this.parcel?.advertiseID).isNullOrEmpty()) {
            MessageDialogHelper.confirm(
                this,
                getString(R.string.zenrovel_string_failed_to_participate_please_try_again)
            ) {
                finish()
            }.show()
            return
        }
        this.findViewById<HeaderSmallView>(R.id.avt_cp_ova_header).actionBack {
            this.onBackPressed()
        }
        // The parcel's title and reward are shown first so the screen is not blank while the
        // impression request is pending.
        this.bindViewBefore()
        this.requestImpression()
    }

    /**
     * Both the hardware back key and the header's back action end up here.
     */
    override fun onBackPressed() {
        this.supportFinishAfterTransition()
    }
    // endregion


    // region [세 번째 컨트롤자 : Helper]
    private var isRequestClicked = false

    /**
     * Provisional binding from the launch parcel: the title falls back to "-", and a missing
     * reward leaves the reward text null until bindView replaces both.
     */
    private fun bindViewBefore() {
        this.findViewById<TextView>(R.id.tv_offerwall_title).text = this.parcel?.title ?: "-"
        this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_reward).text = this.parcel?.reward?.toLocale
    }

    /**
     * Replaces the provisional values with the server impression, loads the icon with 24-pixel
     * rounded corners and a coin drawable on error, then wires the buttons to the click and
     * conversion flows.
     */
    private fun bindView(impression: ResOfferwallImpression) {
        glider.load(impression.iconUrl)
                .apply(
                    RequestOptions().transform(
                        RoundedCorners(24)
                    )
                )
                .error(R.drawable.avtcb_vd_coin_16x16)
                .into(this.findViewById<ImageView>(R.id.avt_cp_ova_iv_image))
        this.findViewById<TextView>(R.id.tv_offerwall_title).text = impression.title
        this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_reward).text = impression.reward.toLocale
        this.findViewById<TextView>(R.id.avt_cp_ova_tv_action_type).text = impression.actionName
        this.findViewById<TextView>(R.id.avt_cp_ova_tv_description).text = impression.actionGuide
        this.findViewById<TextView>(R.id.avt_cp_ova_tv_detail_description).text = impression.userGuide
        // Close is hidden first and only re-shown by checkCloseStatus for participating states, so
        // a refreshed impression in another state cannot keep a stale close link.
        this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_close).toVisible(false)

        this.checkCloseStatus(impression)
        this.checkInquiryStatus(impression)

        this.findViewById<Button>(R.id.avt_cp_ova_button_confirm).apply {
            // CPI offers get a fixed literal label; every other product formats the reward into
            // the confirm string resource.
            text = if (impression.productID == OfferwallProductType.CPI) {
                "참여하기"
            } else {
                getString(R.string.zenrovel_string_button_offerwall_confirm).format(impression.reward)
            }
            setOnClickListener {
                this@OfferwallViewActivity.requestOfferwallClick(impression = impression)
            }
        }
        this.findViewById<Button>(R.id.avt_cp_ova_button_validate).apply {
            // The validate button appears only for CPI offers, whose completion is checked by
            // launching the installed package.
            this.toVisible(impression.productID == OfferwallProductType.CPI)
            text = getString(R.string.zenrovel_string_button_offerwall_validate).format(impression.reward)
            setOnClickListener {
                val packageManager = this@OfferwallViewActivity.packageManager
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launchable entry, and this code treats both as not installed.
                val launchIntent = packageManager.getLaunchIntentForPackage(impression.packageName)
                LogTracer.i {
                    "$NAME -> bindView -> button_validate -> getLaunchIntentForPackage -> install package name -> ${impression.packageName}"
                }
                // Not installed: the dialog's positive button restarts the click flow so the user
                // is sent to install; installed: the existing click is reported to the server as a
                // conversion.
                if (launchIntent == null) {
                    // not installed!
                    MessageDialog.create(this@OfferwallViewActivity).apply {
                        this.cancelable(false)
                        this.message(R.string.zenrovel_string_not_installed_click_after_installation)
                        this.positive(true,
                            R.string.zenrovel_string_button_offerwall_install
                        ) {
                            it.dismiss()
                            this@OfferwallViewActivity.requestOfferwallClick(impression = impression)
                        }
                        this.negative(true, R.string.zenrovel_string_button_cancel) {
                            it.dismiss()
                        }
                        this.show()
                    }
                } else {
                    // installed app
                    this@OfferwallViewActivity.requestConversion(impression = impression)
                }
            }
        }
    }

    /**
     * The close link, which removes the offer from the participating list, is shown only for
     * PARTICIPATE and COMPLETED_NOT_REWARDED; its dialog is not cancelable, so the user must pick
     * remove or cancel.
     */
    private fun checkCloseStatus(impression: ResOfferwallImpression) {
        when (impression.journeyState) {
            OfferwallJourneyType.PARTICIPATE, OfferwallJourneyType.COMPLETED_NOT_REWARDED -> {
                this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_close).toVisible(true)
                this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_close).setOnClickListener {
                    MessageDialog.create(this).apply {
                        this.cancelable(false)
                        this.message(R.string.zenrovel_string_do_you_want_to_remove_from_the_participating_list)
                        this.positive(true, R.string.zenrovel_string_button_remove) {
                            this@OfferwallViewActivity.requestOfferwallClose()
                            it.dismiss()
                        }
                        this.negative(true, R.string.zenrovel_string_button_cancel) {
                            it.dismiss()
                        }
                        this.show()
                    }
                }
            }
            else -> {
                this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_close).toVisible(false)
            }
        }
    }

    /**
     * The inquiry link starts hidden and is shown only in the same two journey states and only
     * when the impression has a click time; the elvis return keeps it hidden otherwise, which is
     * what makes the later !! on clickDateTime hold.
     */
    private fun checkInquiryStatus(impression: ResOfferwallImpression) {
        this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_reward_inquiry).toVisible(false)
        if (impression.journeyState == OfferwallJourneyType.PARTICIPATE || impression.journeyState == OfferwallJourneyType.COMPLETED_NOT_REWARDED) {
            impression.clickDateTime ?: return
            this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_reward_inquiry).toVisible(true)
            this.findViewById<AppCompatTextView>(R.id.avt_cp_ova_tv_reward_inquiry).setOnClickListener {
                // The inquiry runs only after VerifyAccountLinkHelper invokes this callback for
                // the CONTACT_REWARD action.
                VerifyAccountLinkHelper.verifyAccount(this, VerifyAccountActionType.CONTACT_REWARD) {
                    this@OfferwallViewActivity.executeRewardInquiry(impression = impression)
                }
            }
        }
    }

    private fun executeRewardInquiry(impression: ResOfferwallImpression) {
        // contactState values 0, 1, 5, 8 and 9 stop the inquiry with an informational dialog: 8
        // and 9 each have their own message and the other three share one; any other value goes on
        // to the time check.
        if (impression.contactState == 0 || impression.contactState == 1 || impression.contactState == 5 || impression.contactState == 8 || impression.contactState == 9) {
            MessageDialogHelper.confirm(
                this,
                when (impression.contactState) {
                    8 -> R.string.zenrovel_string_offerwall_reward_contact_has_answer
                    9 -> R.string.zenrovel_string_offerwall_reward_contact_complete
                    else -> R.string.zenrovel_string_offerwall_reward_contact_ing
                }
            ).show()
            return
        }

        // An inquiry is allowed only after a wait counted from the click: 24 hours for CPFL and
        // CPIF, 40 minutes for the rest. Example: a CPI click at 10:00 gives allowTime 10:40, so
        // at 10:30 the 40-minute message appears and at 10:45 ContactInquiryActivity opens.
        val nowTime = DateTime().millis
        val allowTime = when (impression.productID) {
            OfferwallProductType.CPFL, OfferwallProductType.CPIF -> impression.clickDateTime!!.plusHours(24).millis
            else -> impression.clickDateTime!!.plusMinutes(40).millis
        }
        if (nowTime >= allowTime) {
            // The early return skips the not-yet dialog once the inquiry screen has been started.
            ContactInquiryActivity.startForResult(this, RewardInquiryParcel(impression.advertiseID, null, impression.title, 0, null))
            return
        }

        MessageDialogHelper.confirm(
            this,
            when (impression.productID) {
                OfferwallProductType.CPFL, OfferwallProductType.CPIF -> R.string.zenrovel_string_reward_inquiry_message_time_24_hour_not_yet
                else -> R.string.zenrovel_string_reward_inquiry_message_time_40_minute_not_yet
            }
        ).show()
    }
    // endregion


    // region [네 번째 컨트롤자 : 데이터]
    /**
     * 광고노출
     */
    private fun requestImpression() {
        // Runs on first load, after returning from the landing page, and when request code 11002
        // comes back not cancelled; a failure shows the server's dialog, which finishes the
        // screen.
        this.loadingDialog.show()
        ApiAdvertising.postOfferwallImpression(
            advertiseID = this.advertiseID,
            callback = object : IEnvelopeCallback<ResOfferwallImpression> {
                override fun onFailure(failure: EnvelopeFailure) {
                    this@OfferwallViewActivity.loadingDialog.dismiss()
                    failure.showDialog(this@OfferwallViewActivity) {
                        finish()
                    }
                }

                override fun onSuccess(rv: ResOfferwallImpression) {
                    // bindView runs at once while dismissal of the loading dialog is delayed by
                    // 1000 ms.
                    Handler().postDelayed({ this@OfferwallViewActivity.loadingDialog.dismiss() }, 1000)

                    this@OfferwallViewActivity.bindView(impression = rv)
                }
            }
        )
    }

    /**
     * 광고 클릭
     */
    private fun requestOfferwallClick(impression: ResOfferwallImpression) {
        // The advertising ID is obtained first; the loading dialog and the click request run
        // inside its callback, so nothing is shown until the ID arrives.
        PlatformDeviceManager.requestDeviceADID(this) { deviceADID ->
            loadingDialog.show()
            val request = ReqOfferwallClick(
                advertiseID = impression.advertiseID,
                impressionID = impression.impressionID,
                deviceADID = deviceADID
            )
            ApiAdvertising.postOfferwallClick(click = request, callback = object : IEnvelopeCallback<ResOfferwallClick> {
                override fun onFailure(failure: EnvelopeFailure) {
                    loadingDialog.dismiss()
                    // These server codes, compared case-insensitively, set a result of position 0,
                    // journey NONE and true before the server dialog finishes the screen; other
                    // codes leave any earlier result as it was.
                    if (failure.serverCode.equals("err_fail_click_not_exists", true) ||
                        failure.serverCode.equals("err_fail_click_invalid", true) ||
                        failure.serverCode.equals("err_fail_click_closed", true) ||
                        failure.serverCode.equals("err_fail_click_exhausted", true) ||
                        failure.serverCode.equals("err_fail_click_already", true) ||
                        failure.serverCode.equals("err_fail_click_not_target", true)
                    ) {
                        val parcel = OfferwallActionParcel(0, OfferwallJourneyType.NONE, true)
                        val intent = Intent()
                        intent.putExtra("parcel:offerwall-action-result", parcel)
                        this@OfferwallViewActivity.setResult(Activity.RESULT_OK, intent)
                    }
                    failure.showDialog(this@OfferwallViewActivity) {
                        this@OfferwallViewActivity.finish()
                    }
                }

                override fun onSuccess(rv: ResOfferwallClick) {
                    loadingDialog.dismiss()
                    // The PARTICIPATE result is set before the landing URL opens, and the flag
                    // makes onResume refresh the impression; if parsing or starting the view
                    // intent throws, the flag is cleared and a dialog finishes the activity.
                    try {
                        this@OfferwallViewActivity.isRequestClicked = true
                        this@OfferwallViewActivity.setResult(Activity.RESULT_OK, Intent().apply {
                            this.putExtra("parcel:offerwall-action-result", OfferwallActionParcel(this@OfferwallViewActivity.parcel?.currentPos
                                ?: 0, OfferwallJourneyType.PARTICIPATE, false))
                        })
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rv.landingUrl)))
                    } catch (e: Exception) {
                        this@OfferwallViewActivity.isRequestClicked = false
                        MessageDialogHelper.confirm(
                            this@OfferwallViewActivity,
                            this@OfferwallViewActivity.getString(R.string.zenrovel_string_failed_to_participate_please_try_again)
                        ) {
                            finish()
                        }.show()
                    }
                }
            })
        }
    }

    /**
     * 광고 리스트에서 삭제
     */
    private fun requestOfferwallClose() {
        // On success the caller gets COMPLETED_FAILED for this position and the screen closes; on
        // failure only a toast appears and the user stays on the screen.
        this.loadingDialog.show()
        ApiAdvertising.postOfferwallClose(
            advertiseID = advertiseID,
            callback = object : IEnvelopeCallback<ResVoid> {
                override fun onFailure(failure: EnvelopeFailure) {
                    this@OfferwallViewActivity.loadingDialog.dismiss()
                    this@OfferwallViewActivity.showToast(R.string.zenrovel_string_advertise_remove_failed_try_again_in_a_few_minute)
                }

                override fun onSuccess(rv: ResVoid) {
                    this@OfferwallViewActivity.loadingDialog.dismiss()
                    this@OfferwallViewActivity.setResult(Activity.RESULT_OK, Intent().apply {
                        this.putExtra(
                            "parcel:offerwall-action-result",
                            OfferwallActionParcel(this@OfferwallViewActivity.parcel?.currentPos ?: 0, OfferwallJourneyType.COMPLETED_FAILED)
                        )
                    })
                    this@OfferwallViewActivity.finish()
                }
            }
        )
    }

    /**
     * Like requestOfferwallClick, this waits for the advertising ID, then reports the impression's
     * clickID; the COMPLETED_REWARDED result is set only when the user confirms the success
     * dialog, right before finishing.
     */
    private fun requestConversion(impression: ResOfferwallImpression) {
        PlatformDeviceManager.requestDeviceADID(this) { deviceADID ->
            loadingDialog.show()
            val request = ReqOfferwallConversion(
                impression.advertiseID,
                impression.clickID,
                deviceADID
            )
            ApiAdvertising.postOfferwallConversion(request, object : IEnvelopeCallback<ResVoid> {
                override fun onFailure(failure: EnvelopeFailure) {
                    loadingDialog.dismiss()
                    failure.showDialog(this@OfferwallViewActivity) {
                        finish()
                    }
                }

                override fun onSuccess(rv: ResVoid) {
                    loadingDialog.dismiss()
                    MessageDialogHelper.confirm(
                        this@OfferwallViewActivity,
                        this@OfferwallViewActivity.getString(R.string.zenrovel_string_cash_has_been_earned_please_check_your_accumulation_details)
                    ) {
                        val intent = Intent()
                        intent.putExtra(
                            "parcel:offerwall-action-result",
                            OfferwallActionParcel(this@OfferwallViewActivity.parcel?.currentPos ?: 0, OfferwallJourneyType.COMPLETED_REWARDED)
                        )
                        this@OfferwallViewActivity.setResult(Activity.RESULT_OK, intent)
                        this@OfferwallViewActivity.finish()
                    }.show()
                }
            })
        }
    }
    // endregion


    // region [5th controller : event]
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-cancelled result for request code 11002 reloads the impression so the journey and
        // contact state on screen are current; other codes are ignored.
        if (resultCode != RESULT_CANCELED) {
            when (requestCode) {
                11002 -> {
                    this.requestImpression()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The banner is looked up by ID on each callback; it exists even after the early return in
        // onCreate because setContentView runs before that check.
        this.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onPause()
    }

    override fun onResume() {
        super.onResume()
        this.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).onResume()

        if (isRequestClicked) {
            // Cleared before reloading so a later resume with no new click does not request the
            // impression again.
            isRequestClicked = false
            this.requestImpression()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner view when the activity is destroyed.
        this.findViewById<LinearBannerView>(R.id.avt_cp_fmf_linearBannerView).release()
    }
    // endregion
}
