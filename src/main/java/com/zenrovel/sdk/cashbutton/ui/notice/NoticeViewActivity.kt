/*
 * Shows the detail of one notice. The launcher passes a NoticeParcel, and onCreate reads its
 * notice ID and fetches the notice through ApiSupport.getNotice while a loading dialog is shown.
 * On success it fills the title, the date and a WebView whose HTML wraps the body in a string
 * resource. On failure it dismisses the loader and shows the failure's dialog.
 */
package com.zenrovel.sdk.cashbutton.ui.notice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResNotice
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NoticeParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiSupport
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

internal class NoticeViewActivity : AppBaseActivity() {

    companion object {
        const val NAME = "NoticeViewActivity"
        const val CODE = "00100"

        fun start(
            activity: Activity,
            parcel: NoticeParcel,
        ) {
            Intent(activity, NoticeViewActivity::class.java).let {
                // This key must match the one read back in onCreate.
                it.putExtra("parcel:notice", parcel)
                // If an instance of this screen is already in the task, the activities stacked
                // above it are cleared.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.start(it, ActivityTransitionType.NONE.value, false)
            }
        }
    }

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.notice_view_activity)

        // A missing parcel means there is no ID to fetch, so a toast is shown and the screen
        // finishes once the toast's callback runs.
        extraParcel<NoticeParcel>("parcel:notice")?.let {
            requestNotice(it.noticeID)
        } ?: run {
            this.showToast(R.string.zenrovel_string_message_error_common) {
                this.finish()
            }
        }

        // The back action is registered whether or not the parcel was found.
        findViewById<HeaderSmallView>(R.id.avt_cp_nva_header).actionBack { this.finish() }
    }

    private fun requestNotice(noticeID: String) {

        // Each callback below dismisses this dialog, so neither path leaves it showing.
        this.loadingDialog.show()
        ApiSupport.getNotice(noticeID, object : IEnvelopeCallback<ResNotice> {
            override fun onSuccess(success: ResNotice) {
                this@NoticeViewActivity.loadingDialog.dismiss()
                findViewById<TextView>(R.id.avt_cp_nva_tv_title).text = success.subject
                findViewById<TextView>(R.id.avt_cp_nva_tv_datetime).text =
                    success.noticeDateTime?.toString("yyyy.MM.dd")

                // The body is substituted into the string resource as a format argument.
                val text = getString(R.string.zenrovel_string_notice_detail_html, success.body)
                findViewById<WebView>(R.id.avt_cp_nva_wb_content).loadDataWithBaseURL(
                    null,
                    text,
                    "text/html",
                    "UTF-8",
                    null
                )
            }

            override fun onFailure(failure: EnvelopeFailure) {
                this@NoticeViewActivity.loadingDialog.dismiss()
                // The empty lambda means this screen stays open after the dialog closes.
                failure.showDialog(this@NoticeViewActivity) { }
            }
        })
    }
}
