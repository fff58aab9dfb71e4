/*
 * Shows an inspection notice built from CashButtonConfig.inspectionSetting. When a setting exists,
 * it fills in the period text, the message (or a default string) and an optional link button that
 * opens the URL. start() launches the screen with FLAG_ACTIVITY_CLEAR_TOP and no transition. The
 * close button finishes the activity, while back presses are swallowed.
 */
package com.zenrovel.sdk.cashbutton.ui.inspection

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

class InspectionActivity : AppBaseActivity() {
    companion object {
        const val NAME = "InspectionActivity"
        const val CODE = "00000"

        fun start(activity: Activity) {
            val intent = Intent(activity, InspectionActivity::class.java)
            // If an instance is already in the task, the activities above it are cleared rather
            // than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.start(intent, ActivityTransitionType.NONE.value, false)
        }
    }

    override val activityTransitionType: ActivityTransitionType
        get() = ActivityTransitionType.NONE

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.inspection_activity)
        val inspectionSetting = CashButtonConfig.inspectionSetting

        // With no setting, only the period is hidden; the message and link views keep their layout
        // defaults.
        if (inspectionSetting == null) {
            findViewById<TextView>(R.id.avt_cp_ia_tv_period).toVisible(false)
        } else {
            // title - period
            try {
                val start = inspectionSetting.startDateTime?.toString("MM.dd HH:mm") ?: ""
                val end = inspectionSetting.endDateTime?.toString("MM.dd HH:mm") ?: ""
                // A null date yields an empty string, so the period text is set only when both
                // ends exist; otherwise it stays in its layout state.
                if (start.isNotEmpty() && end.isNotEmpty()) {
                    findViewById<TextView>(R.id.avt_cp_ia_tv_period).text =
                        String.format(getString(R.string.zenrovel_string_inspection_period), start, end)
                    findViewById<TextView>(R.id.avt_cp_ia_tv_period).toVisible(true)
                }
            } catch (_: Exception) {
                // Any exception while formatting the dates or the period string hides the period
                // rather than failing the screen.
                findViewById<TextView>(R.id.avt_cp_ia_tv_period).toVisible(false)
            }

            // message
            if (inspectionSetting.message.isNotEmpty()) {
                findViewById<TextView>(R.id.avt_cp_ia_tv_message).text = inspectionSetting.message
            } else {
                findViewById<TextView>(R.id.avt_cp_ia_tv_message).setText(R.string.zenrovel_string_inspection_description)
            }
            // link
            if (inspectionSetting.link.isNotEmpty()) {
                findViewById<Button>(R.id.avt_cp_ia_button_link).toVisible(true)
                findViewById<Button>(R.id.avt_cp_ia_button_link).setOnClickListener {
                    // The link is parsed on each click from the setting read in onCreate.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(inspectionSetting.link)))
                }
            } else {
                findViewById<Button>(R.id.avt_cp_ia_button_link).toVisible(false)
            }
        }
        findViewById<Button>(R.id.avt_cp_ia_button_close).setOnClickListener { finish() }
    }

    /**
     * Not calling super keeps the activity open on back; the close listener's finish() is what
     * leaves the screen.
     */
    override fun onBackPressed() {
        // back navigation is disabled on this screen
    }
}
