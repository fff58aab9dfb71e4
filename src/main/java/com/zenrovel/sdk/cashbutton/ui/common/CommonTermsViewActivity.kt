/*
 * Displays one terms document in a web view, picked by the id carried in the "parcel:terms" extra.
 * onCreate looks that id up in TermsEntity.createTermsList. requestTerms then loads the entry's
 * linkUrl and attaches callbackScroll, which turns the web view's scroll position into the fill of
 * the progress bar.
 */
package com.zenrovel.sdk.cashbutton.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.TermsParcel
import com.zenrovel.sdk.cashbutton.core.entity.terms.TermsEntity
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.widget.ScrollWebView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import kotlinx.android.synthetic.main.common_terms_view_activity.*

internal class CommonTermsViewActivity : AppBaseActivity() {

    companion object {
        const val NAME = "CommonTermsViewActivity"
        const val CODE = "00000"

        /**
         * Stores the parcel under "parcel:terms", the key onCreate reads back.
         * FLAG_ACTIVITY_CLEAR_TOP means that if an instance already exists in the task, the
         * activities above it are cleared.
         */
        fun start(activity: Activity, parcel: TermsParcel) {
            val intent = Intent(activity, CommonTermsViewActivity::class.java)
            intent.putExtra("parcel:terms", parcel)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.start(
                intent,
                ActivityTransitionType.NONE.value,
                false
            )
        }
    }

    private fun requestTerms(linkUrl: String) {
        this.loadingDialog.show()
        avt_cp_ctva_wv_terms_view.loadUrl(linkUrl)
        avt_cp_ctva_wv_terms_view.setScrollCallback(this.callbackScroll)
        // The loading dialog closes after a fixed 2000 ms on the current thread's looper, whether
        // or not the page has finished loading.
        Handler().postDelayed({
            loadingDialog.dismiss()
        }, 2000)

    }

    private val callbackScroll = object : ScrollWebView.IScrollComputeCallback {
        override fun onScrollCompute(
            webView: WebView?,
            scrollY: Int,
            bottom: Int,
            heightPixel: Int
        ) {
            webView?.let {
                // The bar's range is the scrollable distance. For example, with content bottom
                // 3000 px and view height 1000 px, max is 2000, so scrollY 500 fills a quarter of
                // the bar.
                avt_cp_ctva_progress_loader.max = bottom - heightPixel
                avt_cp_ctva_progress_loader.progress = scrollY
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.common_terms_view_activity)

        // A missing parcel gives an empty id instead of null, so one lookup handles both cases. If
        // no entry matches, a toast is shown and the activity finishes before the close button or
        // any loading is set up.
        val termsId = extraParcel<TermsParcel>("parcel:terms")?.id ?: ""
        val termsEntity = TermsEntity.createTermsList(this).find {
            (it.id == termsId)
        }
        if (termsEntity == null) {
            this.showToast(R.string.zenrovel_string_message_error_common) { finish() }
            return
        }
        avt_cp_ctva_iv_close.setOnClickListener { finish() }
        this.requestTerms(linkUrl = termsEntity.linkUrl)
    }
}
