/*
 * Base activity for SDK screens. onCreate registers a receiver for the filter from
 * Flower.makeFlowerFilter(), and each action it receives goes to onReceiveFlower, which by default
 * closes the screen; subclasses can override this. finish() plays the subclass's transition pair.
 * onResume can show a store comment dialog once, and the loading dialog is dismissed on stop.
 * onCreate must run before the other callbacks, since the receiver and dialog fields are lateinit.
 */
package com.zenrovel.sdk.cashbutton.ui.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppName
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.verify.VerifyPhoneNumberActivity
import com.zenrovel.sdk.cashbutton.ui.inspection.InspectionActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

@Suppress("DEPRECATION")
abstract class AppBaseActivity : AppCompatActivity() {
    lateinit var currentActivity: Activity
        protected set
    /**
     * Kept so the same instance registered in onCreate can be unregistered in onDestroy.
     */
    private lateinit var flower: BroadcastReceiver
    internal lateinit var loadingDialog: LoadingDialog
    protected val glider: RequestManager = Glide.with(CashButtonConfig.appContext)

    private inner class FlowerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val actionName = intent.action
                // Intents that are null or have no action name are dropped, so onReceiveFlower
                // only ever gets a non-empty name.
                if (actionName != null && actionName.isNotEmpty()) {
                    onReceiveFlower(actionName)
                }
            }
        }
    }

    /**
     * Subclasses override this to pick the animation pair that finish() applies. The default is
     * NONE.
     */
    open val activityTransitionType: ActivityTransitionType
        get() = ActivityTransitionType.NONE

    override fun finish() {
        super.finish()
        // This runs right after super.finish(), so the pair (first, then second) replaces the
        // default animation for this close.
        overridePendingTransition(
            this.activityTransitionType.value.first, this.activityTransitionType.value.second
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.currentActivity = this
        this.loadingDialog = LoadingDialog(this@AppBaseActivity)
        this.flower = FlowerReceiver()
        this.registerReceiver(this.flower, Flower.makeFlowerFilter())

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Failures are only logged, so onDestroy still finishes and writes its lifecycle log.
            this.unregisterReceiver(this.flower)
        } catch (e: Exception) {
            LogTracer.e { "${this::class.java.simpleName} -> onDestroy -> unregisterReceiver -> Exception -> ${e.message}" }
        }
        LogTracer.i { "${this::class.java.simpleName} -> onDestroy" }
    }

    /**
     * finish() is posted through a Handler instead of being called directly, so it runs after the
     * current receive call returns. Action names not listed here are ignored.
     */
    open fun onReceiveFlower(actionName: String) {
        when (actionName) {
            Flower.ACTION_NAME_WITHDRAW -> Handler().post { finish() }
            Flower.ACTION_NAME_UNAUTHORIZED -> Handler().post { finish() }
            Flower.ACTION_NAME_INSPECTION -> {
                // The inspection screen stays open for this action, while other base activities
                // close.
                if (this !is InspectionActivity) {
                    Handler().post { finish() }
                }
            }
            Flower.ACTION_NAME_NEED_PHONE_VERIFICATION -> {
                // The phone verification screen is likewise spared for its own action.
                if (this !is VerifyPhoneNumberActivity) {
                    Handler().post { finish() }
                }
            }
            Flower.ACTION_NAME_FORBIDDEN -> Handler().post { finish() }
            Flower.ACTION_NAME_CONFIG_UPDATE -> Handler().post { finish() }
        }
    }

    override fun onResume() {
        super.onResume()
        when (AppConstants.Setting.App.hasCommentPopup) {
            true -> {
                // The shared flag is cleared before the dialog is shown, so only the first base
                // activity resumed after it is set shows the popup.
                AppConstants.Setting.App.hasCommentPopup = false
                this.showStoreCommentPopup()
            }
            else -> {
                /* no action */
            }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Errors from dismissing are logged, not thrown, so onStop always completes.
            this@AppBaseActivity.loadingDialog.dismiss()
        } catch (e: Exception) {
            LogTracer.e { "loadingDialog -> dismiss -> error -> ${e.message}" }
        }

    }

    private fun showStoreCommentPopup() {
        val storeSetting = AppConstants.Setting.AppInfo
        // No dialog is shown when there is no store setting or when its url is empty.
        storeSetting.storeSetting ?: return
        val storeUrl = storeSetting.storeSetting?.url.orEmpty()
        if (storeUrl.isNotEmpty()) {
            // If the configured name is empty, partnerAppName is used in the message text instead.
            val appName = when (storeSetting.name.isEmpty()) {
                true -> this@AppBaseActivity.partnerAppName
                else -> storeSetting.name
            }
            // The positive button opens the store url with ACTION_VIEW. The negative button only
            // closes the dialog.
            MessageDialogHelper.determine(this@AppBaseActivity,
                message = getString(R.string.zenrovel_string_landing_comment, appName),
                positiveMessage = R.string.zenrovel_string_button_comment,
                negativeMessage = R.string.zenrovel_string_button_cancel,
                positive = {
                    val uri = Uri.parse(storeUrl)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                },
                negative = {
                    // no action
                }).show()
        }
    }
}
