/*
 * Runs a cash-box screen. It first checks that the ad network settings are in place, then loads
 * the box state, preloads an opening interstitial and then a popup ad, and lets the user tap the
 * box until a server call opens it and shows the reward. Control moves from onCreate through
 * initializeBoxView, requestInterstitial and requestPopupAdvertise to loadingOutroAnimation. The
 * end of the outro, or the close of the interstitial, switches boxStep to boxType and redraws the
 * screen through setCashBoxView. boxStep is the shared state that the view and touch decisions
 * read: BOX_READY while ads load, BOX or BOX_WELCOME while tapping is allowed, and
 * BOX_OPEN_COMPLETE after a successful use call. Leaving after the box is open goes through a
 * closing interstitial before finish.
 */
package com.zenrovel.sdk.cashbutton.ui.cashbox

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.advertise.ADNetworkInitializer
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.IInterstitialADCoordinatorCallback
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.InterstitialADCoordinator
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup.IPopupADCoordinatorCallback
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup.PopupADCoordinator
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.CashBoxType
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox.ResCashBoxUse
import com.zenrovel.sdk.cashbutton.core.extension.isAlwaysFinishActivitiesEnabled
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiCashBox
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

internal class CashBoxViewActivity : AppBaseActivity() {

    /**
     * Created in onCreate's settings callback. The outro, the touch handling, setCashBoxView and
     * onDestroy all use it, so those paths assume that callback has already run.
     */
    private lateinit var cashBoxAnimator: CashBoxAnimator
    /**
     * Assigned in requestInterstitial. loadingOutroAnimation asks it whether an ad is ready.
     * onDestroy checks isInitialized before releasing it because the always-finish path never
     * creates it.
     */
    private lateinit var openInterstitialADCoordinator: InterstitialADCoordinator
    /**
     * Only created by exitActivity once the box is open. It is nullable so that onDestroy can
     * release it only when it exists.
     */
    private var closeInterstitialADCoordinator: InterstitialADCoordinator? = null
    /**
     * Created each time requestPopupAdvertise runs. Lifecycle calls and onDestroy reach it through
     * safe calls because it stays null until the opening interstitial loads, fails with passNoAD,
     * or is skipped.
     */
    private var popupADCoordinator: PopupADCoordinator? = null

    companion object {
        const val NAME = "CashBoxViewActivity"
        const val CODE = "00000"

        /**
         * Opens the screen with no transition animation. FLAG_ACTIVITY_CLEAR_TOP clears the
         * activities above an existing instance in the task rather than stacking a second copy.
         * isFinished is passed through to the start extension.
         */
        fun start(activity: Activity, isFinished: Boolean = false) {
            val intent = Intent(activity, CashBoxViewActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, isFinished)
        }
    }

    private var isFinished: Boolean = false
    /**
     * Gate for the popup close icon. showPopupAD sets it to false, and a delayed runnable sets it
     * to true after closeDelay, so the popup cannot be dismissed before that delay passes.
     */
    private var isPopupCloseCondition: Boolean = false

    /**
     * Set inside the CashBox synchronization callback from isFirst. boxStep switches to this value
     * once the ads are done, and setCashBoxView reads it before that for the welcome visuals.
     */
    private lateinit var boxType: CashBoxType
    /**
     * Current screen phase. It stays NON_INITIALIZED until initializeBoxView runs, and
     * setCashBoxView does nothing in its when for that value.
     */
    private var boxStep: CashBoxType = CashBoxType.BOX_NON_INITIALIZED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.cash_box_acquire_activity)
        // When the device setting that always finishes activities is on, only a confirm dialog is
        // shown and none of the box setup runs. Exiting from that dialog finishes directly,
        // because boxStep is never BOX_OPEN_COMPLETE on this path.
        when (this.isAlwaysFinishActivitiesEnabled) {
            true -> this.actionAlwaysActivityFinished()
            else -> this.checkADNetworkAndADSettings {
                val resultImageView = findViewById<ImageView>(R.id.avt_cp_cbaa_iv_welecom_message)
                val boxImageView = findViewById<ImageView>(R.id.avt_cp_cbaa_iv_cash_box)
                this.cashBoxAnimator = CashBoxAnimator(this, resultImageView, boxImageView)
                // Starting level for the touch handler, which compares boxWaveLevel with two
                // values after each waveUp.
                this.cashBoxAnimator.boxWaveLevel = 10000
                this.cashBoxAnimator.setBoxAnimationDrawable(R.drawable.avtcb_ic_cashbox)
                // The close icon is ignored while the popup ad container is showing, so the popup
                // has to be closed first.
                this.findViewById<ImageView>(R.id.avt_cp_cbaa_iv_page_close).setOnClickListener {
                    val popAd = findViewById<LinearLayout>(R.id.avt_cp_cbaa_ly_popup_ads_container)
                    if (popAd.visibility != View.VISIBLE) {
                        this.exitActivity()
                    }
                }
                // boxType can only be chosen after the store is synced, because isFirst comes from
                // it. initializeBoxView runs in the same callback so that it sees the fresh value.
                AppDataStore.CashBox.synchronization {
                    this.boxType = if (AppDataStore.CashBox.isFirst) {
                        CashBoxType.BOX_WELCOME
                    } else {
                        CashBoxType.BOX
                    }
                    this.initializeBoxView()
                }
            }
        }
    }

    private fun actionAlwaysActivityFinished() {
        MessageDialogHelper.confirm(
            this, R.string.zenrovel_string_message_is_always_activity_finished_on_warn_text
        ) { this.exitActivity() }.show()
    }

    /**
     * Initializes the ad networks. If the configured app id equals the app key held in the
     * settings constants, the callback runs immediately; otherwise the app settings are synced
     * first and the callback runs once that sync completes.
     */
    private fun checkADNetworkAndADSettings(callback: () -> Unit) {
        ADNetworkInitializer.initialize(this)
        if (CashButtonConfig.igaworksAppId == AppConstants.Setting.Advertise.network.igaWorks.appKey) {
            callback()
        } else {
            LogTracer.e { "$NAME -> checkADNetworkAndADSettings -> AppDataStore.AppSettings.synchronization" }
            AppDataStore.AppSettings.synchronization { callback() }
        }
    }

    /**
     * Shows a toast saying ads are insufficient and exits when the toast finishes. The error tag,
     * "(I)" from the interstitial path or "(P)" from the popup path, is appended only when log
     * writing is enabled.
     */
    internal fun adOnFailed(errorCode: String) {
        this@CashBoxViewActivity.showToast("${this.getString(R.string.zenrovel_string_cash_box_advertisement_is_insufficient)} ${if (LogTracer.logWritable) errorCode else ""}") {
            this@CashBoxViewActivity.exitActivity()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    internal fun initializeBoxView() {
        val isFirst = AppDataStore.CashBox.isFirst
        val welcome_text = this.findViewById<ImageView>(R.id.avt_cp_cbaa_iv_welecom_message)
        welcome_text.toVisible(isFirst)
        boxStep = CashBoxType.BOX_READY
        this.setCashBoxView()
        this.requestInterstitial()
    }

    internal fun loadingOutroAnimation() {
        // Plays the outro and, when it ends, shows the opening interstitial if one is loaded; that
        // interstitial's onClosed then advances the step. When nothing is loaded, because the
        // interstitial was skipped or failed with passNoAD, the step advances right here. Either
        // way the path ends with boxStep = boxType.
        cashBoxAnimator.outro(object : AnimatorEventCallback() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                when (openInterstitialADCoordinator.isLoaded()) {
                    true -> openInterstitialADCoordinator.showAD()
                    else -> {
                        boxStep = boxType
                        setCashBoxView()
                    }
                }
            }
        })
    }

    /**
     * Called when the wave level reaches 10000. On success the screen switches to
     * BOX_OPEN_COMPLETE with the server's reward text, then the CashBox store is synced and after
     * it the Cash store. On failure the CashBox store is resynced, the failure dialog is shown and
     * the screen exits. Because boxStep is not yet complete at that point, exitActivity finishes
     * without a closing ad.
     */
    private fun requestCashBoxUse() {
        ApiCashBox.INSTANCE.postCashBoxUse(object : IEnvelopeCallback<ResCashBoxUse> {
            override fun onFailure(failure: EnvelopeFailure) {
                AppDataStore.CashBox.synchronization()
                failure.showDialog(this@CashBoxViewActivity) {
                    exitActivity()
                }
            }

            override fun onSuccess(success: ResCashBoxUse) {
                boxStep = CashBoxType.BOX_OPEN_COMPLETE
                setCashBoxView(success.rewardText)
                AppDataStore.CashBox.synchronization {
                    AppDataStore.Cash.synchronization { _, _ -> }
                }
            }
        })
    }

    private fun requestInterstitial() {
        LogTracer.i { "$NAME -> requestInterstitial -> { CashBox.isFirst: ${AppDataStore.CashBox.isFirst} showInterstitial: ${AppDataStore.CashBox.showInterstitial} }" }
        // The callbacks chain the popup request after the interstitial. A loaded ad, or a failure
        // with passNoAD on, leads to requestPopupAdvertise; a failure without passNoAD ends the
        // screen. onClosed fires after the ad shown from loadingOutroAnimation and moves the step
        // to boxType.
        openInterstitialADCoordinator = InterstitialADCoordinator(
            this,
            InterstitialADCoordinator.PlacementType.CASH_BOX_OPEN,
            object : IInterstitialADCoordinatorCallback {
                override fun onLoaded() {
                    this@CashBoxViewActivity.requestPopupAdvertise()
                }

                override fun ondFailed() {
                    LogTracer.i { "$NAME -> requestInterstitial -> ondFailed -> { passNoAd:${AppConstants.Setting.CashBox.passNoAD} }" }
                    if (AppConstants.Setting.CashBox.passNoAD) {
                        requestPopupAdvertise()
                    } else {
                        this@CashBoxViewActivity.adOnFailed("(I)")
                    }
                }

                override fun onOpened() {}

                override fun onClosed() {
                    this@CashBoxViewActivity.boxStep = boxType
                    this@CashBoxViewActivity.setCashBoxView()
                }
            })
        // When interstitials are off for the cash box, the interstitial is never requested.
        // isLoaded then stays false, so the outro advances the step itself.
        when (AppDataStore.CashBox.showInterstitial) {
            true -> openInterstitialADCoordinator.requestAD()
            else -> requestPopupAdvertise()
        }
    }

    private fun requestPopupAdvertise() {
        LogTracer.i { "$NAME -> AppConstants.Setting.Advertise.placement.cashBox.popupSSP ${AppConstants.Setting.Advertise.placement.cashBox.popupSSP} / ${AppConstants.Setting.Advertise.placement.cashBox.popupNative}" }
        // On success the ad view is placed into the popup content frame, but its container is kept
        // hidden; showPopupAD reveals it later at wave level 8000. Adding the view is posted after
        // removeAllViews, so it happens on a later pass of the UI message queue.
        this.popupADCoordinator = PopupADCoordinator(
            this, PopupADCoordinator.PlacementType.CASH_BOX,
            object : IPopupADCoordinatorCallback {
                override fun oSuccess(adView: View) {
                    this@CashBoxViewActivity.loadingOutroAnimation()
                    LogTracer.i { "$NAME -> requestPopupAdvertise  -> oSuccess" }
                    val popupAdsContainer = findViewById<LinearLayout>(R.id.avt_cp_cbaa_ly_popup_ads_container)
                    popupAdsContainer.toVisible(false)
                    val popupAdsContent = findViewById<FrameLayout>(R.id.avt_cp_c_ly_popup_ads_content)
                    popupAdsContent.removeAllViews()
                    popupAdsContent.post {
                        popupAdsContent.addView(adView)
                    }
                }

                override fun onFailure() {
                    LogTracer.i { "$NAME -> requestPopupAdvertise  -> onFailure { passNoAD: ${AppConstants.Setting.CashBox.passNoAD}, isFirst: ${AppDataStore.CashBox.isFirst} }" }
                    // A failed popup ends the screen only when passNoAD is off and the user is not
                    // first-time. Otherwise the flow continues without a popup, and showPopupAD
                    // later finds no child and does nothing.
                    if (!AppConstants.Setting.CashBox.passNoAD && !AppDataStore.CashBox.isFirst) {
                        this@CashBoxViewActivity.adOnFailed("(P)")
                    } else {
                        this@CashBoxViewActivity.loadingOutroAnimation()
                    }
                }
            }
        ).apply { requestAD() }
    }

    private fun setBoxEventListener() {
        this.findViewById<ImageView>(R.id.avt_cp_cbaa_iv_cash_box).also {
            // The empty click listener makes the box view clickable, so View.onTouchEvent consumes
            // ACTION_DOWN even though this touch listener returns false. Without it, the later
            // ACTION_UP would not be delivered here.
            it.setOnClickListener { }
            it.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                    val popupAdsContainer = findViewById<LinearLayout>(R.id.avt_cp_cbaa_ly_popup_ads_container)
                    // While the popup ad is visible, touches on the box are passed through
                    // untouched and the wave does not advance.
                    when (popupAdsContainer.visibility == View.VISIBLE) {
                        false -> {
                            when (motionEvent.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    LogTracer.i { "$NAME -> avt_cp_cbaa_iv_cash_box -> ACTION_DOWN" }
                                    this@CashBoxViewActivity.cashBoxAnimator.animationBoxTouchDown()
                                }
                                MotionEvent.ACTION_UP -> {
                                    LogTracer.i { "$NAME -> avt_cp_cbaa_iv_cash_box -> ACTION_UP" }
                                    this@CashBoxViewActivity.cashBoxAnimator.animationBoxTouchUp()
                                    // Once the box is open, taps only animate; no further wave
                                    // step or use request happens.
                                    if (boxStep != CashBoxType.BOX_OPEN_COMPLETE) {
                                        this@CashBoxViewActivity.cashBoxAnimator.waveUp()
                                        // 8000 shows the popup ad, 10000 opens the box
                                        when (cashBoxAnimator.boxWaveLevel) {
                                            8000 -> showPopupAD()
                                            10000 -> requestCashBoxUse()
                                        }
                                    }
                                }
                            }
                        }
                        else -> return false
                    }
                    return false
                }
            })
        }
        this.findViewById<Button>(R.id.avt_cp_cbaa_bt_open_app).setOnClickListener {
            // Launches the partner app by its package name. If the package has no launch intent,
            // the lookup returns null and the tap does nothing. FLAG_ACTIVITY_NEW_TASK starts the
            // app in its own task.
            val launchIntent: Intent? = this.packageManager.getLaunchIntentForPackage(
                CashButtonConfig.partnerAppInfo.appPackageName
            )
            launchIntent?.also {
                it.addCategory(Intent.CATEGORY_LAUNCHER)
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
        this.findViewById<ImageView>(R.id.avt_cp_cbaa_iv_popup_ads_close).setOnClickListener {
            LogTracer.i { "$NAME -> isPopupCloseCondition -> $isPopupCloseCondition" }
            // Taps made before closeDelay has elapsed are logged and ignored.
            if (isPopupCloseCondition) {
                val popupAdsContainer = findViewById<LinearLayout>(R.id.avt_cp_cbaa_ly_popup_ads_container)
                popupAdsContainer.toVisible(false)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun setCashBoxView(rewardText: String = "") {
        // The welcome image is made fully transparent on every redraw before its visibility is
        // set. Any fade back in is left to the animator, which holds the same view.
        findViewById<ImageView>(R.id.avt_cp_cbaa_iv_welecom_message).also {
            it.alpha = 0.0f
        }
        val welcome_text = this.findViewById<ImageView>(R.id.avt_cp_cbaa_iv_welecom_message)
        welcome_text.toVisible(this.boxType == CashBoxType.BOX_WELCOME)
        val tips_descript2 = this.findViewById<RelativeLayout>(R.id.avt_cp_ctba_ly_cash_box_tips_descript2)
        // The second tip line appears only for first-time users while the ads are still loading.
        tips_descript2.toVisible(this.boxType == CashBoxType.BOX_WELCOME && this.boxStep == CashBoxType.BOX_READY)
        val open_app_bt = this.findViewById<Button>(R.id.avt_cp_cbaa_bt_open_app)
        open_app_bt.toVisible(this.boxStep == CashBoxType.BOX_OPEN_COMPLETE)
        val ready_progress = this.findViewById<ProgressBar>(R.id.avt_cp_ctba_progress_cash_box_ready)
        ready_progress.toVisible(this.boxStep == CashBoxType.BOX_READY)
        when (this.boxStep) {
            CashBoxType.BOX_READY -> {
                findViewById<TextView>(R.id.avt_cp_ctba_tv_cash_box_tips_title).also {
                    // In the ready phase, titles and descriptions are picked from isFirst
                    // directly, not from boxType.
                    val welecom = AppDataStore.CashBox.isFirst
                    it.text = when (welecom) {
                        true -> this.getString(R.string.zenrovel_string_cash_box_welcome_ready_title)
                        else -> this.getString(R.string.zenrovel_string_cash_box_ready_title)
                    }
                }
                findViewById<TextView>(R.id.avt_cp_ctba_tv_cash_box_tips_descript).also {
                    val welecom = AppDataStore.CashBox.isFirst
                    val text = when (welecom) {
                        true -> this.getString(R.string.zenrovel_string_cash_box_welcome_ready_description)
                        else -> this.getString(R.string.zenrovel_string_cash_box_ready_description)
                    }
                    it.text = text.toHtml
                }
                findViewById<TextView>(R.id.avt_cp_ctba_tv_cash_box_tips_descript2).also {
                    val welecom = AppDataStore.CashBox.isFirst
                    it.text = when (welecom) {
                        true -> this.getString(R.string.zenrovel_string_cash_box_welcome_ready_description2)
                        else -> this.getString(R.string.zenrovel_string_cash_box_ready_description2)
                    }
                }
            }
            CashBoxType.BOX_OPEN_COMPLETE -> {
                // When the reward text contains the literal checked here, the Ticket store is
                // synced as well. Other rewards only sync CashBox and Cash in requestCashBoxUse.
                if (rewardText.contains("티켓")) {
                    AppDataStore.Ticket.synchronization()
                }
                this.cashBoxAnimator.setBoxAnimationDrawable(R.drawable.avtcb_ic_cashbox_open)
                findViewById<TextView>(R.id.avt_cp_ctba_tv_cash_box_tips_title).also {
                    // The title is the format string filled with rewardText, and the length of
                    // rewardText is passed to the animator along with it.
                    cashBoxAnimator.textChangeAnimation(
                        it,
                        String.format(this.getString(R.string.zenrovel_string_cash_box_open_completed_title), rewardText),
                        rewardText.length
                    )
                }
                findViewById<TextView>(R.id.avt_cp_ctba_tv_cash_box_tips_descript).also {
                    it.text = this.getString(R.string.zenrovel_string_cash_box_open_completed_description)
                }
            }
            CashBoxType.BOX_WELCOME,
            CashBoxType.BOX -> {
                findViewById<TextView>(R.id.avt_cp_ctba_tv_cash_box_tips_title).also {
                    cashBoxAnimator.textChangeAnimation(
                        it, this.getString(R.string.zenrovel_string_cash_box_open_title)
                    )
                }
                findViewById<TextView>(R.id.avt_cp_ctba_tv_cash_box_tips_descript).also {
                    it.text = this.getString(R.string.zenrovel_string_cash_box_open_description).toHtml
                }
                // Touch handling is installed only in these phases, so the box cannot be tapped
                // during BOX_READY. Each redraw here sets the listeners again, replacing the
                // earlier ones.
                setBoxEventListener()
            }
            else -> {}
        }
    }

    private fun showPopupAD() {
        // Lifts the popup from the bottom by position times the box size dimension. For example,
        // with position 1 and a 240px dimension, bottomMargin becomes 240. This runs only if
        // requestPopupAdvertise has already placed an ad view in the content frame.
        val popupAdHeight = resources.getDimension(R.dimen.avt_cp_dimen_cash_box_size)
        val position = AppConstants.Setting.CashBox.popAD.position
        val closeDelay = AppConstants.Setting.CashBox.popAD.closeDelay
        LogTracer.i { "$NAME -> showPopupAd -> $popupAdHeight $position $closeDelay" }
        val popupAdsContent = findViewById<FrameLayout>(R.id.avt_cp_c_ly_popup_ads_content)
        when (popupAdsContent.childCount > 0) {
            true -> {
                // Any exception while positioning or scheduling is logged, and the popup is still
                // made visible below. In that case the close flag may keep its previous value.
                try {
                    val popupAdsContainer = findViewById<LinearLayout>(R.id.avt_cp_cbaa_ly_popup_ads_container)
                    val layoutParams = popupAdsContainer.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.bottomMargin = (position * popupAdHeight).toInt()
                    this.isPopupCloseCondition = false
                    // Handler() binds to the current thread's looper, which is the main thread
                    // here. postDelayed takes closeDelay as milliseconds.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            this@CashBoxViewActivity.isPopupCloseCondition = true
                        }
                    }, closeDelay.toLong())
                } catch (e: Exception) {
                    LogTracer.e { "$NAME -> showPopupAD -> Exception -> ${e.message}" }
                }
                val popupAdsContainer = findViewById<LinearLayout>(R.id.avt_cp_cbaa_ly_popup_ads_container)
                popupAdsContainer.toVisible(true)
            }
            else -> {}
        }
    }

    /**
     * Before the box is opened, the screen just finishes. After opening, a closing interstitial is
     * requested while the loading dialog is shown. Each callback dismisses the dialog. A failed or
     * closed ad finishes the activity, and a loaded ad is shown with finish called only when
     * showAD reports it was not canceled.
     */
    fun exitActivity() {
        if (this.boxStep == CashBoxType.BOX_OPEN_COMPLETE) {
            this.closeInterstitialADCoordinator = InterstitialADCoordinator(
                this@CashBoxViewActivity,
                InterstitialADCoordinator.PlacementType.CASH_BOX_CLOSE,
                object : IInterstitialADCoordinatorCallback {
                    override fun onLoaded() {
                        this@CashBoxViewActivity.loadingDialog.dismiss()
                        closeInterstitialADCoordinator?.showAD { canceled ->
                            if (!canceled) {
                                this@CashBoxViewActivity.finish()
                            }
                        }
                    }

                    override fun ondFailed() {
                        this@CashBoxViewActivity.loadingDialog.dismiss()
                        this@CashBoxViewActivity.finish()
                    }

                    override fun onOpened() {
                        this@CashBoxViewActivity.loadingDialog.dismiss()
                    }

                    override fun onClosed() {
                        this@CashBoxViewActivity.loadingDialog.dismiss()
                        this@CashBoxViewActivity.finish()
                    }
                }
            )
            when (this.closeInterstitialADCoordinator) {
                null -> this@CashBoxViewActivity.finish()
                else -> {
                    this.loadingDialog.show()
                    this.closeInterstitialADCoordinator?.requestAD()
                }
            }
        } else {
            this.finish()
        }
    }

    /**
     * Releases the banner, the animator and the ad coordinators. All of them sit in one try block,
     * so an exception from any step is logged and the steps after it are skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            this.findViewById<LinearBannerView>(R.id.avt_cp_cbaa_linearBannerView).release()
            this.cashBoxAnimator.clear()
            this.popupADCoordinator?.release()
            this.closeInterstitialADCoordinator?.release()
            if (this::openInterstitialADCoordinator.isInitialized) {
                this.openInterstitialADCoordinator.release()
            }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onDestroy -> Exception { ${e.message} }" }
        }
    }

    /**
     * Pause and resume are forwarded to the banner and, if it exists, to the popup coordinator.
     */
    override fun onPause() {
        super.onPause()
        this.findViewById<LinearBannerView>(R.id.avt_cp_cbaa_linearBannerView).also {
            it.onPause()
        }
        this.popupADCoordinator?.onPause()
    }

    /**
     * Each resume hides the popup container, so a popup that was open when the user left is closed
     * on return. It appears again only if showPopupAD runs again.
     */
    override fun onResume() {
        super.onResume()
        this.findViewById<LinearBannerView>(R.id.avt_cp_cbaa_linearBannerView).also {
            it.onResume()
        }
        findViewById<LinearLayout>(R.id.avt_cp_cbaa_ly_popup_ads_container).toVisible(false)
        this.popupADCoordinator?.onResume()
    }
}
