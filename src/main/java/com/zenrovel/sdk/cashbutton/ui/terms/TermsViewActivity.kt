/*
 * Shows a single terms document in a ScrollWebView. The TermsParcel is read from the
 * "parcel:terms" extra, and the entry with the matching id is looked up in createTermsList. The
 * entry's linkUrl is then loaded. If no entry matches, an error toast is shown and the activity
 * finishes. The loading dialog is shown when loading starts and is closed after a fixed delay,
 * whatever state the page is in.
 */
package com.zenrovel.sdk.cashbutton.ui.terms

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
import kotlinx.android.synthetic.main.terms_view_activity.*

internal class TermsViewActivity : AppBaseActivity() {

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    private val callbackScroll = object : ScrollWebView.IScrollComputeCallback {
        override fun onScrollCompute(webView: WebView?, l: Int, t: Int, oldt: Int) {
            webView?.let {
                avt_cp_tva_progress_loader.max = t - oldt
                avt_cp_tva_progress_loader.progress = l
            }
        }
    }

    // The scroll callback is attached after loadUrl is called, and it stays attached for the life
    // of the view.
    private fun requestTerms(url: String) {
        loadingDialog.show()
        (avt_cp_tva_wv_view as ScrollWebView).apply {
            loadUrl(url)
            setScrollCallback(callbackScroll)
        }

        // The dialog is dismissed after 2000 ms by a timer, not when the page finishes loading, so
        // a slow page can still be loading after the dialog is gone.
        Handler().postDelayed(Runnable {
            loadingDialog.dismiss()
        }, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_view_activity)

        val pTerms = this.extraParcel<TermsParcel>("parcel:terms")
        // If the extra is missing, the id falls back to an empty string and the lookup below runs
        // in the same way.
        val termsId = pTerms?.id ?: ""
        val terms = TermsEntity.createTermsList(this).firstOrNull { term ->
            term.id == termsId
        }
        if (terms != null) {
            avt_cp_tva_header.actionBack {
                finish()
            }
            this.requestTerms(terms.linkUrl)
        } else {
            // The activity finishes from the toast's callback, so the error message is shown
            // before the screen closes.
            showToast(R.string.zenrovel_string_message_error_common) {
                finish()
            }
        }
    }

    companion object {
        internal const val CODE = "00100"
        internal const val NAME = "TermsViewActivity"

        fun start(activity: Activity, pTerm: TermsParcel) {
            activity.start(Intent(activity, TermsViewActivity::class.java).apply {
                // This key must match the one read in onCreate.
                putExtra("parcel:terms", pTerm)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }, ActivityTransitionType.NONE.value, false)
        }
    }
}
