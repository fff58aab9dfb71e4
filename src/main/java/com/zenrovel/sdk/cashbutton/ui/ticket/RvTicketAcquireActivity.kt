/*
 * Runs one screen where the user watches an interstitial ad in exchange for a cash ticket.
 * onCreate shows the ticket rules and the cached receivable count, then syncs the ticket
 * condition: a positive count starts the ad at once, a zero count ends in a dialog and exit. The
 * ad flow runs loading UI, then the open coordinator, and when the ad closes, the ticket POST; a
 * successful POST plays a completion animation and resyncs both ticket stores. Every path out goes
 * through exitActivity, which tries a second "close" interstitial before finish. The two
 * coordinators are held as fields so onDestroy can release them.
 */
package com.zenrovel.sdk.cashbutton.ui.ticket

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.IInterstitialADCoordinatorCallback
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.InterstitialADCoordinator
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.AnimatorEventCallback
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.extension.isAlwaysFinishActivitiesEnabled
import com.zenrovel.sdk.cashbutton.core.extension.setOnClickWithDebounce
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toPeriodText
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import kotlinx.android.synthetic.main.rv_ticket_acquire_activity.*

internal class RvTicketAcquireActivity : AppBaseActivity() {

    companion object {
        const val NAME = "RvTicketAcquireActivity"
        const val CODE = "00000"

        /**
         * Opens this screen with no transition; with CLEAR_TOP, an instance already in the task is
         * brought forward and the activities above it are cleared, rather than a second copy being
         * stacked. isFinish is passed on to the start extension.
         */
        fun start(activity: Activity, isFinish: Boolean = false) {
            val intent = Intent(activity, RvTicketAcquireActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.start(intent, ActivityTransitionType.NONE.value, isFinish)
        }
    }

    private val closeButtonSize = AppConstants.Setting.App.popAD.closeButtonSize

    private var acquirableTicketCount = 0

    // Nullable because it is only built when the user leaves; the open coordinator is lateinit
    // because it is only assigned once an ad is requested.
    private var closeInterstitialADCoordinator: InterstitialADCoordinator? = null
    private lateinit var openInterstitialADCoordinator: InterstitialADCoordinator

    private var isTicketAcquired = false

    // Shown when the open ad fails. The off ticket image and the visible acquire button let the
    // user retry, and the next try restores the normal image through viewTicketConfig.
    private fun actionAdvertisementInsufficient() {
        avt_cp_rtaa_tv_cash_ticket_tips.text = getString(R.string.zenrovel_string_cash_ticket_advertisement_is_insufficient)   //   string.zenrovel_string_cash_ticket_advertisement_is_insufficient
        avt_cp_rtaa_tv_cash_ticket_acquire_tips.text = getString(R.string.zenrovel_string_cash_ticket_acquire_collect_failed)  //   string.zenrovel_string_cash_ticket_acquire_collect_failed
        avt_cp_rtaa_iv_cash_ticket.setImageResource(R.drawable.avtcb_ic_ticket_off)
        avt_cp_rtaa_button_acquire.toVisible(true)
        avt_cp_rtaa_tv_loading_progress.toVisible(false)
    }

    // Confirming goes through exitActivity, so the close ad is still tried before the screen
    // finishes.
    private fun actionAlreadyReceived() {
        MessageDialogHelper.confirm(
            this,
            R.string.zenrovel_string_cash_ticket_already_received_all_your_tickets   //   string.zenrovel_string_cash_ticket_already_received_all_your_tickets
        ) {
            exitActivity()
        }.show()
    }

    // Reached instead of the condition sync when the always-finish-activities setting is on, so no
    // ad is ever requested in that case.
    private fun actionAlwaysActivityFinished() {
        MessageDialogHelper.confirm(
            this,
            R.string.zenrovel_string_message_is_always_activity_finished_on_warn_text   //   string.zenrovel_string_message_is_always_activity_finished_on_warn_text
        ) {
            exitActivity()
        }.show()
    }

    // Over 750 ms the ticket image shrinks to half size and back on both axes while it spins 720
    // degrees around Y, which is two full turns.
    private fun actionTicketComplete() {
        AnimatorSet().apply {
            duration = 750L
            playTogether(
                ObjectAnimator.ofFloat(avt_cp_rtaa_iv_cash_ticket, "scaleX", 1.0f, 0.5f, 1.0f),
                ObjectAnimator.ofFloat(avt_cp_rtaa_iv_cash_ticket, "scaleY", 1.0f, 0.5f, 1.0f),
                ObjectAnimator.ofFloat(avt_cp_rtaa_iv_cash_ticket, "rotationY", 0.0f, 720f)
            )
            addListener(object : AnimatorEventCallback() {
                // The completion text, the button and the hidden progress are only applied when
                // the spin ends, so they never show mid-animation.
                override fun onAnimationEnd(animator: Animator?) {
                    avt_cp_rtaa_tv_cash_ticket_acquire_tips.text = getString(R.string.zenrovel_string_cash_ticket_acquire_collect_complete) // string.zenrovel_string_cash_ticket_acquire_collect_complete
                    avt_cp_rtaa_button_acquire.toVisible(true)
                    avt_cp_rtaa_tv_loading_progress.toVisible(false)
                }
            })
        }.start()
    }

    private fun actionTicketLoading() {
        avt_cp_rtaa_tv_loading_wait.toVisible(true)
        avt_cp_rtaa_tv_loading_progress.toVisible(true)
        avt_cp_rtaa_tv_loading_wait.text = getString(R.string.zenrovel_string_cash_ticket_acquire_wait).toHtml   //   string.zenrovel_string_cash_ticket_acquire_wait
        avt_cp_rtaa_tv_cash_ticket_acquire_tips.text = getString(R.string.zenrovel_string_cash_ticket_acquire_ready)   //   string.zenrovel_string_cash_ticket_acquire_ready
        // Also resets the ticket image to the normal drawable and rewrites the condition tips.
        viewTicketConfig()
    }

    // Each call builds a fresh close coordinator and shows the loading dialog until one of its
    // callbacks fires. Every callback dismisses the dialog, and the screen finishes only when the
    // ad closes or fails.
    private fun exitActivity() {
        closeInterstitialADCoordinator = InterstitialADCoordinator(
            activity = this,
            placementType = InterstitialADCoordinator.PlacementType.RV_TICKET_CLOSE,
            callback = object : IInterstitialADCoordinatorCallback {
                override fun onClosed() {
                    loadingDialog.dismiss()
                    finish()
                }

                // Showing the ad only after it has loaded; onOpened merely hides the dialog, and
                // finish waits for onClosed.
                override fun onLoaded() {
                    loadingDialog.dismiss()
                    closeInterstitialADCoordinator?.showAD()
                }

                override fun onOpened() {
                    loadingDialog.dismiss()
                }

                override fun ondFailed() {
                    loadingDialog.dismiss()
                    finish()
                }

            }
        )
        if (closeInterstitialADCoordinator != null) {
            loadingDialog.show()
            closeInterstitialADCoordinator?.requestAD()
        }
    }

    private fun requestCashTicketing() {
        // Posts the ticket claim with a fixed key and the value 2 as the coordinator has them.
        ApiInventory.postTicket("e1af96f44db641a2b718bfb1d558eba4", 2, object : IEnvelopeCallback<ResVoid> {
            override fun onFailure(failure: EnvelopeFailure) {
                // The error dialog finishes the screen directly, so no close ad runs after a
                // failed claim.
                failure.showDialog(this@RvTicketAcquireActivity) {
                    finish()
                }
            }

            override fun onSuccess(success: ResVoid) {
                // Both stores are resynced after the animation starts. The condition update may
                // broadcast ACTION_NAME_RV_TICKET_CONDITION, which refreshes the button count
                // through onReceiveFlower.
                isTicketAcquired = true
                actionTicketComplete()
                AppDataStore.Ticket.synchronization()
                AppDataStore.RvTicketCondition.synchronizationUpdate()
            }
        })
    }

    private fun requestInterstitialAdvertise() {

        // Loading UI first, so the wait text is up while the ad loads.
        actionTicketLoading()

        openInterstitialADCoordinator = InterstitialADCoordinator(
            activity = this,
            placementType = InterstitialADCoordinator.PlacementType.RV_TICKET_OPEN,
            callback = object : IInterstitialADCoordinatorCallback {
                // The ticket is requested only after the user has closed the ad, not when it
                // opens.
                override fun onClosed() {
                    requestCashTicketing()
                }

                override fun onLoaded() {
                    openInterstitialADCoordinator.showAD()
                }

                override fun onOpened() {
                    // INVISIBLE rather than GONE keeps the layout from shifting under the ad.
                    avt_cp_rtaa_tv_loading_wait.visibility = View.INVISIBLE
                }

                // No ticket request is made when the ad fails; the screen stays open for a retry.
                override fun ondFailed() {
                    actionAdvertisementInsufficient()
                }

            }
        )
        openInterstitialADCoordinator.requestAD()
    }

    private fun setAcquirableTicketCount(acquirableTicketCount: Int) {
        this.acquirableTicketCount = acquirableTicketCount
        // The button is disabled at zero or a negative count. Its text pairs this count with the
        // rvTicket limit.
        avt_cp_rtaa_button_acquire.isEnabled = (this.acquirableTicketCount > 0)
        avt_cp_rtaa_button_acquire.text = String.format(
            getString(R.string.zenrovel_string_cash_ticket_acquirable_count),
            this.acquirableTicketCount,
            AppConstants.Setting.App.rvTicket.limitCount
        )
    }

    private fun viewTicketConfig() {
        // rvTicket config supplies both values, so the tips stay in step with the limit shown on
        // the button.
        val rvTicketConfig = AppConstants.Setting.App.rvTicket
        val rvTicketPeriod = rvTicketConfig.period
        val rvTicketLimitCount = rvTicketConfig.limitCount

        // convert period seconds to hour:minute
        val timeFormat = rvTicketPeriod.toPeriodText

        avt_cp_rtaa_iv_cash_ticket.setImageResource(R.drawable.avtcb_ic_ticket)
        // The condition string gets the period text and the limit count as its two format
        // arguments, in that order, then is parsed as HTML.
        avt_cp_rtaa_tv_cash_ticket_tips.text = String
            .format(getString(R.string.zenrovel_string_cash_ticket_acquire_condition), timeFormat, rvTicketLimitCount)
            .toHtml
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rv_ticket_acquire_activity)

        // Debounced so rapid taps don't start several ad requests, each of which would replace the
        // open coordinator.
        avt_cp_rtaa_button_acquire.setOnClickWithDebounce {
            requestInterstitialAdvertise()
        }

        avt_cp_rtaa_iv_page_close.setOnClickListener { exitActivity() }

        viewTicketConfig()

        AppDataStore.RvTicketCondition.let { dataStore ->
            setAcquirableTicketCount(dataStore.receivableCount)
            if (this.isAlwaysFinishActivitiesEnabled) {
                actionAlwaysActivityFinished()
            } else {
                // The synced count decides the flow: 3 starts the ad without a tap, while 0 shows
                // the already-received dialog and then exits.
                dataStore.synchronizationUpdate(callback = {
                    if (it > 0) {
                        requestInterstitialAdvertise()
                    } else {
                        actionAlreadyReceived()
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        avt_cp_rtaa_linearBannerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        avt_cp_rtaa_linearBannerView.onPause()
    }

    // Any exception from these releases is logged rather than rethrown.
    override fun onDestroy() {
        super.onDestroy()
        try {
            avt_cp_rtaa_linearBannerView.release()
            closeInterstitialADCoordinator?.release()
            // Needed because reading an unassigned lateinit property throws, which happens when
            // the screen closes before any ad was requested.
            if (this::openInterstitialADCoordinator.isInitialized) {
                openInterstitialADCoordinator.release()
            }
        } catch (e: Exception) {
            LogTracer.e { "RvTicketAcquireActivity -> onDestroy -> Exception { ${e.message} }" }
        }
    }

    // Back press is ignored, so the user can only leave through the close icon or a dialog, all of
    // which route through exitActivity or finish.
    override fun onBackPressed() {}

    override fun onReceiveFlower(actionName: String) {
        super.onReceiveFlower(actionName)
        if (actionName == Flower.ACTION_NAME_RV_TICKET_CONDITION) {
            // The count is read from the store when the posted task runs on this thread's looper,
            // not at broadcast time.
            Handler().post {
                setAcquirableTicketCount(AppDataStore.RvTicketCondition.receivableCount)
            }
        }
    }
}
