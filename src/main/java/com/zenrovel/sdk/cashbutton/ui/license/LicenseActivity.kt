/*
 * Shows the text of the "license" asset under a small header whose back action closes the screen.
 * If that asset text comes back null, it shows a common error toast instead and finishes once the
 * toast callback runs.
 */
package com.zenrovel.sdk.cashbutton.ui.license

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.assetText
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

internal class LicenseActivity : AppBaseActivity() {

    override val activityTransitionType: ActivityTransitionType = ActivityTransitionType.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.license_activity)
        // The header and content views are wired only when the text exists, so the error path
        // leaves them untouched.
        this.assetText("license")?.let { license ->
            findViewById<HeaderSmallView>(R.id.avt_cp_la_header)
                .actionBack { finish() }
            findViewById<TextView>(R.id.avt_cp_la_tv_content).apply {
                text = license
            }
        } ?: run {
            showToast(R.string.zenrovel_string_message_error_common) { finish() }
        }
    }

    companion object {
        internal const val CODE: String = "00100"
        internal const val NAME: String = "LicenseActivity"

        fun start(activity: Activity) {
            val intent = Intent(activity, LicenseActivity::class.java).apply {
                // With CLEAR_TOP, if a LicenseActivity is already in the task, the activities
                // above it are closed instead of stacking another copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }

}
