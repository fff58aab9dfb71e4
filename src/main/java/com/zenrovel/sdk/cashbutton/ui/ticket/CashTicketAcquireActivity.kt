/*
 * Runs a cash-ticket screen where the user earns a ticket by tapping a ticket image through ten
 * piece images, with advertising gating each step. On open it synchronizes the ticket condition.
 * If tickets remain, it loads an opening interstitial, then prepares a popup ad, and only then
 * shows the interstitial. Closing that interstitial, or a failed show, leads to the tapping stage.
 * Taps advance the piece image, expose the prepared popup after a configured count, and post the
 * ticket to the server on the tenth tap. Leaving after a successful acquisition goes through a
 * closing interstitial, while ad failures end the screen with a toast.
 */
package com.zenrovel.sdk.cashbutton.ui.ticket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.IInterstitialADCoordinatorCallback
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.InterstitialADCoordinator
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup.IPopupADCoordinatorCallback
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.popup.PopupADCoordinator
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.AnimationExtension
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toPeriodText
import com.zenrovel.sdk.cashbutton.core.extension.toPX
import com.zenrovel.sdk.cashbutton.core.extension.isAlwaysFinishActivitiesEnabled
import com.zenrovel.sdk.cashbutton.core.extension.setOnClickWithDebounce
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

/**
 * Holds up to three ad coordinators (opening interstitial, popup, closing interstitial) plus the
 * banner view and forwards lifecycle events to them. The tap count and the popup flag are reset
 * each time the tapping stage is loaded.
 */
class CashTicketAcquireActivity : AppBaseActivity() {


    /**
     * Wires the three click handlers, sizes the popup close button and fills the tip texts, then
     * picks the first step. With the always-finish setting on, it shows a warning and exits.
     * Otherwise it runs a condition sync whose callback either starts the ad flow or reports that
     * every ticket was already received.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cash_ticket_acquire_activity)

        findViewById<ImageView>(R.id.avt_cp_ctaa_iv_page_close)
            .setOnClickWithDebounce { exitActivity() }

        findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece).run {
            // The 75 ms debounce equals the length of the bounce animation played in
            // actionTicketCollect.
            setOnClickWithDebounce(debounceTime = 75L) { actionTicketCollect() }
        }
        findViewById<Button>(R.id.avt_cp_ctaa_button_acquire).setOnClickWithDebounce {
            // The same entry point is reused after a completed ticket, when the button is shown
            // again, to start the ad flow for the next ticket.
            requestInterstitialAdvertise()
        }

        // Popup Advertisement Setting
        run {
            // The configured close-button size multiplies 16 before toPX; a setting of 2 gives 32,
            // which toPX then converts.
            val size = (16 * closeButtonSize).toPX.toInt()
            findViewById<ImageView>(R.id.avt_cp_ctaa_iv_popup_ads_close).let { view ->
                view.layoutParams = view.layoutParams.apply {
                    width = size
                    height = size
                }
            }
            // Closing the popup only hides its container; the popup coordinator and its ad view
            // stay until the next requestPopupAdvertise or onDestroy releases them.
            findViewById<ImageView>(R.id.avt_cp_ctaa_iv_popup_ads_close).setOnClickWithDebounce {
                findViewById<RelativeLayout>(R.id.avt_cp_ctaa_ly_popup_ads_container).toVisible(
                    false
                )
            }
        }

        viewTicketConfig()

        // The stored receivable count goes through the acquirableTicketCount setter first, so the
        // button reflects it right away. The synchronization callback then gets a count to choose
        // the next step, and zero or less leads to the already-received dialog.
        AppDataStore.TicketCondition.let { condition ->
            acquirableTicketCount = condition.receivableCount
            // On this path the ad flow is never started and the only way out is the warning
            // dialog's confirm action.
            if (this.isAlwaysFinishActivitiesEnabled) {
                actionAlwaysActivityFinished()
            } else {
                condition.synchronizationUpdate { receivableCount ->
                    if (receivableCount > 0) {
                        requestInterstitialAdvertise()
                    } else {
                        actionAlreadyReceived()
                    }
                }
            }
        }
    }

    /**
     * The popup coordinator is null until the first popup request, hence the safe calls here and
     * in onResume.
     */
    override fun onPause() {
        super.onPause()
        findViewById<LinearBannerView>(R.id.avt_cp_ctaa_linearBannerView).onPause()
        popupADCoordinator?.onPause()
    }

    /**
     * Every resume, including a return from a full-screen ad, starts with the popup container
     * hidden; only showPopupAD makes it visible again.
     */
    override fun onResume() {
        super.onResume()
        findViewById<LinearBannerView>(R.id.avt_cp_ctaa_linearBannerView).onResume()
        popupADCoordinator?.onResume()

        // Default Setting
        findViewById<RelativeLayout>(R.id.avt_cp_ctaa_ly_popup_ads_container).toVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            findViewById<LinearBannerView>(R.id.avt_cp_ctaa_linearBannerView).release()
            popupADCoordinator?.release()
            closeInterstitialADCoordinator?.release()
            // The check is needed because the lateinit coordinator is assigned only when
            // requestInterstitialAdvertise first runs, which never happens when the screen exits
            // from the always-finish or already-received dialog. Exceptions during release are
            // logged and swallowed.
            if (this::openInterstitialADCoordinator.isInitialized) {
                openInterstitialADCoordinator.release()
            }
        } catch (e: Exception) {
            LogTracer.e { "CashTicketAcquireActivity -> onDestroy -> Exception { ${e.message} }" }
        }
    }

    /**
     * Back presses are ignored, so the screen is left only through the close button, the dialogs,
     * or the failure paths that call finish.
     */
    override fun onBackPressed() {
        // nothing to do
    }


    // Set-Get (Internal Variable)
    //------------------------------------------------------------
    private val closeButtonSize = AppConstants.Setting.App.popAD.closeButtonSize.toFloat()
    /**
     * Number of taps per round; the last ticketPieces index is also 10, so the final tap shows the
     * last piece image.
     */
    private val totalCollectCount = 10

    /**
     * The setter ignores any value above the last ticketPieces index (10), so the count can index
     * the images directly; an increment from 10 to 11 leaves it at 10.
     */
    internal var currentCollectCount = 0
        set(value) {
            if (value <= ticketPieces.size - 1) {
                field = value
            }
        }

    /**
     * Popup offset before toPX, 67 times the configured position; a position of 2 gives 134.
     */
    private val popupPosition = (67 * AppConstants.Setting.App.cashTicket.position.toFloat())
    /**
     * Tap count at which the popup is scheduled; with a value of 3, the third tap schedules it.
     */
    private val popupExposeCount = AppConstants.Setting.App.cashTicket.interval
    /**
     * Property initializers do not run the setter, so its view lookup happens only on later
     * assignments after setContentView. The button is enabled only when the count is above zero.
     * Its label is formatted with the count and the configured limit.
     */
    private var acquirableTicketCount: Int = 0
        set(value) {
            field = value
            findViewById<Button>(R.id.avt_cp_ctaa_button_acquire).apply {
                this.isEnabled = (field > 0)
                this.text = String.format(
                    getString(R.string.zenrovel_string_cash_ticket_acquirable_count),
                    field,
                    AppConstants.Setting.App.cashTicket.limitCount
                )
            }
        }

    /**
     * Replaced and released on each popup request.
     */
    private var popupADCoordinator: PopupADCoordinator? = null
    /**
     * Created only in exitActivity, and only after a ticket was acquired.
     */
    private var closeInterstitialADCoordinator: InterstitialADCoordinator? = null


    // Advertising
    //------------------------------------------------------------
    private var isTicketAcquired: Boolean = false
    /**
     * Set in showPopupAD and cleared when the scale-in animation of a new round ends, limiting the
     * popup to one exposure per round once shown.
     */
    private var isPopupExposed: Boolean = false
    /**
     * Reassigned on every requestInterstitialAdvertise, after the previous instance is released.
     */
    private lateinit var openInterstitialADCoordinator: InterstitialADCoordinator

    /**
     * Switches the screen to the loading view and chains the ads. The interstitial loads first,
     * the popup is requested from onLoaded, and the interstitial is shown inside the popup success
     * path. Closing the interstitial loads the tapping stage, and a load failure ends the screen.
     * The old coordinator is released before the field is overwritten, because the field holds
     * only one instance.
     */
    private fun requestInterstitialAdvertise() {
        findViewById<LinearLayout>(R.id.avt_cp_ctaa_ly_loading_container).toVisible(true)
        findViewById<RelativeLayout>(R.id.avt_cp_ctaa_ly_cash_ticket_acquire).toVisible(false)
        findViewById<RelativeLayout>(R.id.avt_cp_ctaa_ly_popup_ads_container).toVisible(false)

        if (this::openInterstitialADCoordinator.isInitialized) {
            openInterstitialADCoordinator.release()
        }
        openInterstitialADCoordinator = InterstitialADCoordinator(
            activity = this@CashTicketAcquireActivity,
            placementType = InterstitialADCoordinator.PlacementType.TICKET_OPEN,
            callback = object : IInterstitialADCoordinatorCallback {
                override fun onLoaded() {
                    // The interstitial is not shown yet; it waits until the popup ad view has been
                    // obtained.
                    requestPopupAdvertise()
                }

                override fun onOpened() {
                    // do nothing
                }

                override fun onClosed() {
                    actionTicketPiecesLoad()
                }

                override fun ondFailed() {
                    actionAdvertisementInsufficient()
                }
            }
        )
        openInterstitialADCoordinator.requestAD()
    }

    /**
     * A failure to obtain the popup ad ends the screen even though the interstitial has already
     * loaded.
     */
    private fun requestPopupAdvertise() {
        popupADCoordinator?.release()
        popupADCoordinator = PopupADCoordinator(
            context = this@CashTicketAcquireActivity,
            placementType = PopupADCoordinator.PlacementType.TICKET,
            callback = object : IPopupADCoordinatorCallback {
                override fun oSuccess(adView: View) {
                    // The container stays hidden while the ad view is attached; showPopupAD
                    // reveals it later during tapping.
                    findViewById<RelativeLayout>(R.id.avt_cp_ctaa_ly_popup_ads_container).toVisible(
                        false
                    )
                    findViewById<FrameLayout>(R.id.avt_cp_ctaa_ly_popup_ads_content).run {
                        this.removeAllViews()
                        this.addView(adView)
                        // Showing is posted so it runs after the ad view has been added. If the
                        // show reports it did not complete, the tapping stage is loaded here
                        // instead of through onClosed.
                        this.post {
                            openInterstitialADCoordinator.showAD { isCompleted ->
                                if (isCompleted.not()) {
                                    actionTicketPiecesLoad()
                                }
                            }
                        }
                    }
                }

                override fun onFailure() {
                    actionAdvertisementInsufficient()
                }
            }
        )
        popupADCoordinator?.requestAD()
    }

    /**
     * Posts the ticket with a fixed item ID and give type 1. On success the ticket is marked
     * acquired, which makes exitActivity use the closing ad. The completion animation then plays
     * and both ticket stores are synchronized. On failure the error dialog is shown, and its
     * callback finishes the activity.
     */
    private fun requestCashTicketing() {
        ApiInventory.postTicket(
            itemID = "e1af96f44db641a2b718bfb1d558eba4",
            giveType = 1,
            callback = object : IEnvelopeCallback<ResVoid> {
                override fun onSuccess(rv: ResVoid) {
                    isTicketAcquired = true
                    actionTicketCollectComplete()

                    AppDataStore.Ticket.synchronization()
                    AppDataStore.TicketCondition.synchronizationUpdate()
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    failure.showDialog(this@CashTicketAcquireActivity) { finish() }
                }
            }
        )
    }


    // Set-Actions
    //------------------------------------------------------------
    private val ticketPieces = intArrayOf(
        R.drawable.avtcb_ir_cash_ticket_part_00,
        R.drawable.avtcb_ir_cash_ticket_part_01,
        R.drawable.avtcb_ir_cash_ticket_part_02,
        R.drawable.avtcb_ir_cash_ticket_part_03,
        R.drawable.avtcb_ir_cash_ticket_part_04,
        R.drawable.avtcb_ir_cash_ticket_part_05,
        R.drawable.avtcb_ir_cash_ticket_part_06,
        R.drawable.avtcb_ir_cash_ticket_part_07,
        R.drawable.avtcb_ir_cash_ticket_part_08,
        R.drawable.avtcb_ir_cash_ticket_part_09,
        R.drawable.avtcb_ir_cash_ticket_part_10,
    )

    /**
     * Both tip views get the same condition text, formatted from the period text and the
     * configured limit count and parsed as HTML.
     */
    private fun viewTicketConfig() {
        // Cash Ticket Setting
        AppConstants.Setting.App.cashTicket.let { setting ->
            val durationText = setting.period.toPeriodText
            val limitCount = setting.limitCount

            String.format(
                getString(R.string.zenrovel_string_cash_ticket_acquire_condition),
                durationText,
                limitCount
            ).let { tipTag ->
                findViewById<TextView>(R.id.avt_cp_ctaa_tv_loading_tips).text =
                    tipTag.toHtml
                findViewById<TextView>(R.id.avt_cp_ctaa_tv_cash_ticket_tips).text =
                    tipTag.toHtml
                findViewById<TextView>(R.id.avt_cp_ctaa_tv_loading_wait).text =
                    getString(R.string.zenrovel_string_cash_ticket_acquire_wait)
                        .toHtml
            }
        }
    }

    /**
     * After 500 ms, swaps the loading view for the tapping view, shows the first piece image and
     * hides the acquire button. The round state is reset only when the scale-in animation ends.
     */
    internal fun actionTicketPiecesLoad() {
        Handler().postDelayed({
            findViewById<LinearLayout>(R.id.avt_cp_ctaa_ly_loading_container).toVisible(false)
            findViewById<Button>(R.id.avt_cp_ctaa_button_acquire).toVisible(false)
            findViewById<RelativeLayout>(R.id.avt_cp_ctaa_ly_cash_ticket_acquire).toVisible(true)

            findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece).run {
                setImageResource(ticketPieces[0])
            }
            findViewById<TextView>(R.id.avt_cp_ctaa_tv_cash_ticket_acquire_tips)
                .setText(R.string.zenrovel_string_cash_ticket_acquire_collect_tip)

            with(AnimationExtension) {
                findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece)
                    .scaleIn(interpolator = OvershootInterpolator(), duration = 500L) {
                        // Because the reset happens here, taps during the 500 ms wait and the
                        // animation still see the previous count. After a finished round that
                        // count is 10, so actionTicketCollect ignores those taps.
                        this@CashTicketAcquireActivity.isPopupExposed = false
                        this@CashTicketAcquireActivity.currentCollectCount = 0
                    }
            }
        }, 500L)
    }

    /**
     * Plays a 750 ms shrink-and-spin on the piece image: scale 1 to 0.5 to 1 on both axes, and 720
     * degrees around Y. Only when it ends does the complete tip appear and the acquire button
     * become visible for the next ticket.
     */
    internal fun actionTicketCollectComplete() {
        AnimatorSet().also { animator ->
            animator.duration = 750L
            animator.playTogether(
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece),
                    "scaleX",
                    1.0f,
                    0.5f,
                    1.0f
                ),
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece),
                    "scaleY",
                    1.0f,
                    0.5f,
                    1.0f
                ),
                ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece),
                    "rotationY",
                    0f,
                    720f
                )
            )
            animator.addListener(object : AnimatorEventCallback() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<TextView>(R.id.avt_cp_ctaa_tv_cash_ticket_acquire_tips)
                        .setText(R.string.zenrovel_string_cash_ticket_acquire_collect_complete)
                    findViewById<Button>(R.id.avt_cp_ctaa_button_acquire).toVisible(true)
                }
            })
            animator.start()
        }
    }

    /**
     * Handles one tap by incrementing the count, showing the matching piece and playing a 75 ms
     * bounce. With an interval of 3, taps 1 and 2 only change the image. Tap 3 also schedules the
     * popup 50 ms later. Tap 10 shows piece 10 and calls requestCashTicketing.
     */
    private fun actionTicketCollect() {
        if (currentCollectCount < totalCollectCount) {
            currentCollectCount++
            findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece)
                .setImageResource(ticketPieces[currentCollectCount])

            AnimatorSet().also { animator ->
                animator.duration = 75L
                animator.interpolator = OvershootInterpolator()
                animator.playTogether(
                    ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece),
                        "scaleX",
                        1.2f,
                        0.8f,
                        1.2f,
                        1f
                    ),
                    ObjectAnimator.ofFloat(
                        findViewById<ImageView>(R.id.avt_cp_ctaa_iv_cash_ticket_piece),
                        "scaleY",
                        1.2f,
                        0.8f,
                        1.2f,
                        1f
                    )
                )
                animator.start()
            }

            // The popup runs on the main looper 50 ms later, and isPopupExposed is set only when
            // it actually runs.
            if (isPopupExposed.not() && currentCollectCount >= popupExposeCount) {
                Handler(Looper.getMainLooper()).postDelayed({
                    showPopupAD()
                }, 50L)
            }

            // Reached once per round, because the guard above blocks taps while the count is
            // already 10.
            if (currentCollectCount >= totalCollectCount) {
                requestCashTicketing()
            }
        }
    }

    /**
     * Marks the popup exposed, sets the position view's height to popupPosition converted with
     * toPX, and shows the container. A failure while resizing is logged and the popup is still
     * shown at the existing layout position.
     */
    private fun showPopupAD() {
        isPopupExposed = true

        try {
            findViewById<View>(R.id.avt_cp_ctaa_vw_popup_ads_content_position).let { view ->
                val lp = view.layoutParams
                lp.height = popupPosition.toPX.toInt()
                view.layoutParams = lp
            }
        } catch (e: Exception) {
            LogTracer.e { "CashTicketAcquireActivity -> showPopupAD -> Exception -> ${e.message}" }
        }

        findViewById<RelativeLayout>(R.id.avt_cp_ctaa_ly_popup_ads_container).toVisible(true)
    }

    /**
     * Used when the synchronized receivable count is zero or less. Confirming goes through
     * exitActivity, which finishes at once because no ticket was acquired here.
     */
    private fun actionAlreadyReceived() {
        MessageDialogHelper.confirm(
            this@CashTicketAcquireActivity,
            R.string.zenrovel_string_cash_ticket_already_received_all_your_tickets,
            { this@CashTicketAcquireActivity.exitActivity() }
        ).show()
    }

    /*
    Always-Factor
     */
    private fun actionAlwaysActivityFinished() {
        MessageDialogHelper.confirm(
            this,
            R.string.zenrovel_string_message_is_always_activity_finished_on_warn_text,
            { this.exitActivity() }
        ).show()
    }

    /**
     * Shared failure path for both opening ads: a toast is shown and its callback finishes the
     * activity.
     */
    internal fun actionAdvertisementInsufficient() {
        this@CashTicketAcquireActivity.showToast(R.string.zenrovel_string_cash_ticket_advertisement_is_insufficient) {
            this@CashTicketAcquireActivity.finish()
        }
    }

    /**
     * Without an acquired ticket the activity finishes at once. Otherwise a closing interstitial
     * is requested while the loading dialog shows, and every callback dismisses the dialog. The
     * activity finishes on close, on load failure, or when the show does not complete.
     */
    private fun exitActivity() {
        if (isTicketAcquired.not()) {
            finish()
            return
        }
        closeInterstitialADCoordinator = InterstitialADCoordinator(
            activity = this@CashTicketAcquireActivity,
            placementType = InterstitialADCoordinator.PlacementType.TICKET_CLOSE,
            callback = object : IInterstitialADCoordinatorCallback {
                override fun onLoaded() {
                    loadingDialog.dismiss()
                    closeInterstitialADCoordinator?.showAD { isCompleted ->
                        if (isCompleted.not()) {
                            finish()
                        }
                    }
                }

                override fun onOpened() {
                    loadingDialog.dismiss()
                }

                override fun onClosed() {
                    loadingDialog.dismiss()
                    finish()
                }

                override fun ondFailed() {
                    loadingDialog.dismiss()
                    finish()
                }
            }
        )
        closeInterstitialADCoordinator?.let {
            loadingDialog.show()
            it.requestAD()
        }
    }

    /**
     * Reacts only to the ticket-condition action, re-reading receivableCount into
     * acquirableTicketCount to refresh the acquire button. Handler() binds to the calling thread's
     * looper, so the assignment runs in a later message. Other actions are ignored.
     */
    override fun onReceiveFlower(actionName: String) {
        super.onReceiveFlower(actionName)
        when (actionName) {
            Flower.ACTION_NAME_TICKET_CONDITION -> {
                Handler().post {
                    acquirableTicketCount = AppDataStore.TicketCondition.receivableCount
                }
            }
            else -> {}
        }
    }

    companion object {

        const val CODE = "00000"
        const val NAME = "CashTicketAcquireActivity"

        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task has the activities above
         * it closed instead of another copy stacking on top. The launch uses no transition and
         * passes navigateLoading through to the start extension.
         */
        fun start(activity: Activity, navigateLoading: Boolean = false) {
            Intent(activity, CashTicketAcquireActivity::class.java).let {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.start(it, ActivityTransitionType.NONE.value, navigateLoading)
            }
        }
    }
}
