/*
 * Collects a reward inquiry message and posts it to the support API. The "parcel:reward-inquiry"
 * extra supplies the title, advertise and contact ids and state, and may prefill the text. Both
 * text edits and the consent checkbox run verifyInquiry, whose result enables or disables the
 * submit button through allowInquiry. A submit first fetches the device ADID, then posts one
 * ReqContactReward. On failure a retry is allowed and the error is shown; on success RESULT_OK is
 * set and the activity finishes after a confirmation dialog.
 */
package com.zenrovel.sdk.cashbutton.ui.contact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.request.support.ReqContactReward
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.parcel.RewardInquiryParcel
import com.zenrovel.sdk.cashbutton.core.entity.parcel.TermsParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.startResult
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.PlatformDeviceManager
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiSupport
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.common.CommonTermsViewActivity
import kotlinx.android.synthetic.main.contact_inquiry_activity.*

internal class ContactInquiryActivity : AppBaseActivity(), TextWatcher, View.OnClickListener {

    companion object {
        const val REQUEST_CODE: Int = 11002

        const val NAME = "ContactInquiryActivity"
        const val CODE = "00000"

        fun start(
            activity: Activity,
            inquiryParcel: RewardInquiryParcel,
            newTask: Boolean = false,
        ) {
            val intent = Intent(activity, ContactInquiryActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("parcel:reward-inquiry", inquiryParcel)
            activity.start(
                intent,
                ActivityTransitionType.NONE.value,
                newTask
            )
        }

        /**
         * Uses the same extra and flag as start, but launches with REQUEST_CODE so the caller
         * receives the RESULT_OK that is set after a successful submit.
         */
        fun startForResult(
            activity: Activity,
            inquiryParcel: RewardInquiryParcel,
        ) {
            val intent = Intent(activity, ContactInquiryActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("parcel:reward-inquiry", inquiryParcel)
            activity.startResult(
                intent,
                REQUEST_CODE,
                ActivityTransitionType.NONE.value,
                null
            )
        }
    }

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    // The setter copies the value onto the submit button. The false initializer does not run the
    // setter, so the button keeps its layout-defined state until verifyInquiry first runs.
    private var allowInquiry: Boolean = false
        set(value) {
            field = value
            avt_cp_cia_button_inquiry.isEnabled = field
        }

    private lateinit var parcel: RewardInquiryParcel

    // Guards against duplicate posts. It is set before the request goes out and cleared only on
    // failure, so after a success further taps are ignored while the completion dialog is open.
    private var inquiryRequesting: Boolean = false

    private fun requestInquiry() {
        // The guard is checked inside the ADID callback rather than before it. Each tap still
        // requests the ADID, but at most one inquiry post is in flight at a time.
        PlatformDeviceManager.requestDeviceADID(this) { adid ->
            if (inquiryRequesting) return@requestDeviceADID
            inquiryRequesting = true
            this.loadingDialog.show()
            // The message text is read when the callback runs, so edits made while the ADID was
            // being fetched are included.
            val reward = ReqContactReward(
                adid,
                this.parcel.advertiseID,
                this.parcel.title,
                avt_cp_cia_et_content.text.toString(),
                this.parcel.contactID,
                this.parcel.state
            )
            ApiSupport.postContactReward(reward, object : IEnvelopeCallback<ResVoid> {

                override fun onFailure(failure: EnvelopeFailure) {
                    this@ContactInquiryActivity.inquiryRequesting = false
                    this@ContactInquiryActivity.loadingDialog.dismiss()
                    failure.showDialog(this@ContactInquiryActivity)
                }

                override fun onSuccess(success: ResVoid) {
                    this@ContactInquiryActivity.loadingDialog.dismiss()
                    // RESULT_OK is set before the dialog, so it is already in place when the
                    // dialog's action calls finish. Callers that used startForResult receive it
                    // under REQUEST_CODE.
                    setResult(Activity.RESULT_OK)
                    MessageDialogHelper.confirm(
                        this@ContactInquiryActivity,
                        getString(R.string.zenrovel_string_reward_inquiry_message_complete).toHtml
                    ) {
                        this@ContactInquiryActivity.finish()
                    }.show()
                }
            })
        }
    }

    private fun verifyInquiry() {
        // Both conditions must hold. Checked with empty text gives false, and checked with "a"
        // gives true. A null Editable counts as length 0.
        allowInquiry = avt_cp_cia_cb_agree_service.isChecked && ((avt_cp_cia_et_content.text?.length ?: 0) > 0)
    }

    private fun showTermsView() {
        // Opens the terms entry with id "privacy". If CommonTermsViewActivity finds no such entry,
        // it shows a toast and closes itself.
        CommonTermsViewActivity.start(
            activity = this,
            parcel = TermsParcel("privacy")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.contact_inquiry_activity)

        val parcel = extraParcel<RewardInquiryParcel>("parcel:reward-inquiry")
        // Without the parcel, an error dialog is shown and onCreate returns before any listener is
        // wired. As a result, requestInquiry can never read the uninitialized lateinit parcel.
        if (parcel == null) {
            MessageDialogHelper.confirm(
                this,
                R.string.zenrovel_string_message_error_common
            ) {
                this@ContactInquiryActivity.finish()
            }.show()
            return
        }
        this.parcel = parcel

        avt_cp_cia_header.updateTitleText(this.parcel.title)
        avt_cp_cia_header.actionBack { finish() }
        avt_cp_cia_tv_term_agree.setOnClickListener(this)
        avt_cp_cia_button_inquiry.setOnClickListener(this)
        avt_cp_cia_et_content.addTextChangedListener(this)
        avt_cp_cia_cb_agree_service.setOnCheckedChangeListener { _, _ ->
            this@ContactInquiryActivity.verifyInquiry()
        }
        // 태그 처리
        this.parcel.tagMessage?.let { tagMessage ->
            avt_cp_cia_et_content.setText(tagMessage)
        }
    }

    //TextWatcher
    override fun onTextChanged(p0: CharSequence?, start: Int, p2: Int, p3: Int) {
        // Also fires for the setText that prefills the tag message, so the button state is
        // recomputed then. The button stays disabled until the checkbox is checked.
        this.verifyInquiry()
    }
    override fun beforeTextChanged(p0: CharSequence?, start: Int, p2: Int, p3: Int) {}
    override fun afterTextChanged(editable: Editable?) {}

    //View.OnClickListener
    override fun onClick(view: View?) {
        // A null view, or any id not listed here, matches no branch and is ignored.
        when (view?.id) {
            R.id.avt_cp_cia_button_inquiry -> this@ContactInquiryActivity.requestInquiry()
            R.id.avt_cp_cia_tv_term_agree -> this@ContactInquiryActivity.showTermsView()
        }
    }
}
