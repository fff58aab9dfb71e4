/*
 * Hosts the floating cash button, its bottom-sheet dashboard dock, bubble tips and popup ads on
 * top of an Activity's content view. The companion's init checks the SDK status and Play services,
 * then starts a login flow. Constructing the layout inflates the views, attaches them to a shared
 * container and wires the listeners. The inner MainFlower receiver turns broadcasts into UI
 * updates, mostly by posting the work to a Handler. The sheet's state is the one value that most
 * branches read: tapping the button expands it, and back presses, drops, broadcasts and hide calls
 * collapse it to STATE_HIDDEN.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.CashButtonPosition
import com.zenrovel.sdk.cashbutton.ICashButtonBackPressedListener
import com.zenrovel.sdk.cashbutton.ICashButtonCallback
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.advertise.ADNetworkInitializer
import com.zenrovel.sdk.cashbutton.core.common.AttendanceMissionHelper
import com.zenrovel.sdk.cashbutton.core.common.CashButtonActionAnimator
import com.zenrovel.sdk.cashbutton.core.common.DrawableDragShadowBuilder
import com.zenrovel.sdk.cashbutton.core.common.NotifyHelper
import com.zenrovel.sdk.cashbutton.core.common.PopupDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import com.zenrovel.sdk.cashbutton.core.entity.base.DashboardItemType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.entity.base.WindowStyleType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel
import com.zenrovel.sdk.cashbutton.core.entity.parcel.WindowStyleParcel
import com.zenrovel.sdk.cashbutton.core.extension.getToLocale
import com.zenrovel.sdk.cashbutton.core.extension.compoundDrawablesWithIntrinsicBounds
import com.zenrovel.sdk.cashbutton.core.extension.setOnClickWithDebounce
import com.zenrovel.sdk.cashbutton.core.extension.toVisible
import com.zenrovel.sdk.cashbutton.core.flow.FlowEventDispatcher
import com.zenrovel.sdk.cashbutton.core.flow.FlowLogin
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.ExceptionTraceHandler
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService
import com.zenrovel.sdk.cashbutton.core.widget.CashBoxButtonView
import com.zenrovel.sdk.cashbutton.core.widget.CashButtonView
import com.zenrovel.sdk.cashbutton.core.widget.TicketButtonView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.MediationBannerView
import com.zenrovel.sdk.cashbutton.core.widget.bottomtab.BottomTabMenuView
import com.zenrovel.sdk.cashbutton.core.widget.bottomtab.IBottomTabCallback
import com.zenrovel.sdk.cashbutton.core.widget.dashboard.DashboardView
import com.zenrovel.sdk.cashbutton.core.widget.dashboard.IDashboardCallback
import com.zenrovel.sdk.cashbutton.core.widget.dialog.CashBoxGuidePopupDialog
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.core.widget.dialog.NotificationSettingPopupDialog
import com.zenrovel.sdk.cashbutton.core.widget.popup.AttendanceUserGuidePopupLayout
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView
import com.zenrovel.sdk.cashbutton.core.widget.ticker.TickerView
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.account.verify.VerifyPhoneNumberActivity
import com.zenrovel.sdk.cashbutton.ui.banking.BankingMainActivity
import com.zenrovel.sdk.cashbutton.ui.history.CashHistoryListActivity
import com.zenrovel.sdk.cashbutton.ui.invite.InviteFriendMainActivity
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity
import com.zenrovel.sdk.cashbutton.ui.profile.ProfileActivity
import com.zenrovel.sdk.cashbutton.ui.roulette.RouletteListActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomsheet.BottomSheetBehavior

import org.joda.time.DateTime

/**
 * Attaches itself to the given activity in its init block, so creating an instance is enough to
 * show the button. The activity is kept for launching screens and for registering the receiver.
 */
class CashButtonLayout internal constructor(internal val activity: Activity, private val isLoginVerify: Boolean = true) :
        FrameLayout(activity, null, 0) {

    companion object {
        const val NAME = "CashButtonLayout"

        /**
         * Passes the caller's callback and the activity into a login flow and starts it at once,
         * without checking the SDK status.
         */
        internal fun requestLoginFlow(activity: Activity, callback: ICashButtonCallback) {
            FlowLogin(RequestLoginFlowCallback(callback, activity)).requestFlow()
        }

        /**
         * When the SDK is enabled, the login flow runs only after the app-start sync completes and
         * only if Play services report SUCCESS. For any other result only the log line runs, and
         * the callback is not called here.
         */
        @JvmStatic
        fun init(activity: Activity, callback: ICashButtonCallback) {
            LogTracer.i { "$NAME -> init" }
            if (CashButtonConfig.cashButtonStatus) {
                val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
                if (code == ConnectionResult.SUCCESS) {
                    AppDataStore.appStartSynchronization {
                        requestLoginFlow(activity, callback)
                    }
                }
                LogTracer.i { "$NAME -> init -> isGooglePlayServicesAvailable: $code" }
            } else {
                // With the button turned off, the caller still gets a success callback right away,
                // with a null argument.
                callback.onSuccess(null)
                LogTracer.i { "$NAME -> init -> cashButtonStatus: false" }
            }
        }
    }

    /**  global variables *********************************************************************************************/
    internal var isVisibleCashButton = true
    /**
     * Filled only by ACTION_MOVE events of the touch listener below and passed to the drag shadow
     * builder as its touch point. If no move came before a long press, it keeps the last stored
     * value, which is (0, 0) at first.
     */
    private val cashButtonTouchPoint = Point()
    internal val loadingDialog: LoadingDialog = LoadingDialog(activity)
    /**
     * Assigned in init only after the receiver is registered. Every later read of the dock state
     * goes through this behavior.
     */
    internal val bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    internal val coinFlyAnimator: CoinFlyAnimator

    /**
     * Kept as fields so the teardown lambda in registerActivityEventCallbacks can dismiss
     * whichever dialog is still showing.
     */
    internal var notificationSettingPopupDialog: NotificationSettingPopupDialog? = null
    internal var cashBoxGuidePopupDialog: CashBoxGuidePopupDialog? = null
    /**
     * Set in init before registerActivityEventCallbacks reads it. Reading a lateinit before it is
     * assigned throws, so that order must stay.
     */
    private lateinit var flower: BroadcastReceiver

    /**
     * A two-value view of the sheet. Collapsed, dragging and settling are all reported as HIDDEN.
     */
    enum class State {
        EXPANDED,
        HIDDEN
    }

    /**
     * Maps only STATE_EXPANDED to EXPANDED. For example, STATE_DRAGGING reads as HIDDEN, so
     * onBackPressed then falls through and reports that it did not handle the press.
     */
    private val state: State
        get() {
            return if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) State.EXPANDED
            else State.HIDDEN
        }

    /**
     * Maps the enum back onto the behavior. Any change reaches BehaviorBottomSheet.onStateChanged,
     * which runs the show or hide side effects.
     */
    private fun setState(state: State) {
        when (state) {
            State.HIDDEN -> bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            State.EXPANDED -> bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Order matters here: the layout is inflated before any findViewById, the receiver exists
     * before the activity callbacks capture it, and the sheet behavior exists before listeners
     * that read it can fire.
     */
    init {
        CashButtonConfig.isLoginVerify = isLoginVerify

        // 예외처리
        Thread.setDefaultUncaughtExceptionHandler(ExceptionTraceHandler())
        // Replaces the process-wide default handler, so any handler installed earlier stops
        // receiving uncaught exceptions.
        ExceptionTraceHandler.requestExceptionTrace()

        // earn event dispatcher
        FlowEventDispatcher.allowDispatcher()

        // cashButton UI
        when (CashButtonConfig.cashButtonPosition) {
            // START and END pick mirrored root layouts. For any other position nothing is
            // inflated.
            CashButtonPosition.START -> {
                LayoutInflater.from(context).inflate(R.layout.cashbutton_root_start_layout, this)
            }
            CashButtonPosition.END -> {
                LayoutInflater.from(context).inflate(R.layout.cashbutton_root_end_layout, this)
            }
            else -> {
                // not use
            }
        }
        // Throws if the activity has no content view. The container below is found by a fixed SDK
        // id inside it.
        val contentLayout = activity.findViewById<ViewGroup>(android.R.id.content) ?: throw Exception("not support ui")
        val sdkId = R.id.zenrovel_cashbutton_sdk_container
        val container = contentLayout.findViewById<FrameLayout>(sdkId)

        // If a container from an earlier instance is already present, it is emptied and reused, so
        // only one cash button layout stays attached per content view.
        if (container != null) {
            container.removeAllViews()
            container.addView(this)
        } else {
            val newContainer = FrameLayout(activity)
            newContainer.id = sdkId
            newContainer.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            newContainer.addView(this)
            contentLayout.addView(newContainer)
        }

        // Coin Fly Animator
        coinFlyAnimator = CoinFlyAnimator(context,
                findViewById(R.id.avt_cp_base_tv_fly_coin),
                findViewById(R.id.avt_cp_base_iv_fly_coin),
                findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).findViewById(R.id.avt_cp_cwl_cashbutton_coin))

        // mediation ad network initialize
        ADNetworkInitializer.initialize(context)

        // broadcast receiver
        flower = MainFlower()
        // Registered on the activity with the filter built by Flower. Broadcasts that match are
        // handled in MainFlower.onReceive.
        activity.registerReceiver(flower, Flower.makeFlowerFilter())

        // dock dashboard
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.avt_cp_base_ly_base_container))
        // Hidden before the callback is attached, so this first hide does not run
        // BehaviorBottomSheet's hidden branch. BottomSheetBehavior.from throws unless the view's
        // layout params carry a BottomSheetBehavior.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior.addBottomSheetCallback(BehaviorBottomSheet())
        findViewById<BottomTabMenuView>(R.id.avt_cp_base_bottomTabMenuView).setCallback(CallbackBottomTab())
        findViewById<DashboardView>(R.id.avt_cp_base_ly_dashboard_container).callbackDashboard = CallbackDashboard()

        // 대쉬보드 캐시 히스토리 이동
        findViewById<LinearLayout>(R.id.avt_cp_base_ly_balance).setOnClickListener {
            CashHistoryListActivity.start(activity)
        }

        // 독창 닫기 버튼 클릭
        findViewById<ImageView>(R.id.avt_cp_base_acs_iv_dock_down_arrow).setOnClickListener {
            setState(State.HIDDEN)
        }

        // 캐시 버튼 클릭
        findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).setOnClickListener {
            actionCashButton()
        }

        // 캐시 버튼 터치
        findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                cashButtonTouchPoint.x = event.x.toInt()
                cashButtonTouchPoint.y = event.y.toInt()
            }

            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // on the same view still fire.
            return@setOnTouchListener false
        }

        // Drag and Drop
        findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).setOnLongClickListener { view ->
            requestVibrate()
            // The drop zone is shown before the drag starts, so it is on screen when its drag
            // listener receives ACTION_DRAG_STARTED. The result of requestDragStart becomes the
            // long-click result, so the press counts as consumed only if the drag actually began.
            findViewById<FrameLayout>(R.id.avt_cp_base_wrap_drop_zone).toVisible(true)
            requestDragStart(view, findViewById(R.id.avt_cp_base_drop_zone_view))
        }

        // These steps come after the button, dock and receiver are set up, because they look up
        // views and read the flower field.
        bindViewClickEvent()
        registerActivityEventCallbacks()
        registerCashNotifyService()
        synchronization()

        // 어텐던스 가이드 팝업
        findViewById<AttendanceUserGuidePopupLayout>(R.id.avt_cp_base_attendance_guide_popup).show(500)

        // 알림 바 초기화
        initializeNotificationBar()
    }

    /**
     * Each close button hides its bubble and stores a false preference flag. The showBubbleTips
     * and showNotifyCashBoxTips checks then keep that bubble from returning.
     */
    private fun bindViewClickEvent() {
        findViewById<ImageView>(R.id.avt_cp_base_iv_bubble_close).setOnClickWithDebounce {
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
            PrefRepository.Tips.showCashButtonTips = false
        }
        findViewById<ImageView>(R.id.avt_cp_base_iv_bubble_notify_close).setOnClickWithDebounce {
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips).toVisible(false)
            PrefRepository.Tips.showNotifyTips = false
        }
        findViewById<ImageView>(R.id.avt_cp_base_iv_bubble_cash_box_notify_close).setOnClickWithDebounce {
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips).toVisible(false)
            PrefRepository.Tips.showCashBoxTips = false
        }
        findViewById<TextView>(R.id.avt_cp_base_tv_nickname).setOnClickWithDebounce {
            actionNickname()
        }
        // The dim layer behind the dock is visible only while the dock is expanded, as set in
        // BehaviorBottomSheet, so tapping it hides the sheet.
        findViewById<View>(R.id.avt_cp_base_view_background_action_layer).setOnClickWithDebounce {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        findViewById<TicketButtonView>(R.id.avt_cp_base_ticketButton).action {
            RouletteListActivity.start(activity)
        }
    }

    /**
     * Stores a global callbacks object built from this layout's views, its receiver and two
     * cleanup lambdas. The first lambda only releases the mediation banner.
     */
    private fun registerActivityEventCallbacks() {
        CashButtonConfig.activityEventCallbacks = ActivityEventCallbacks(
                activity,
                findViewById(R.id.avt_cp_base_popupAdsView),
                findViewById(R.id.avt_cp_base_mediation_banner),
                findViewById(R.id.avt_cp_base_bottomTabMenuView),
                flower,
                RegisterActivityResumedCheck(this),
                {
                    findViewById<MediationBannerView>(R.id.avt_cp_base_mediation_banner).release()
                },
                {
                    // Full teardown: it dismisses open dialogs, releases both banners,
                    // un-initializes the ad networks and clears the global reference. Any
                    // exception is logged instead of thrown.
                    try {
                        cashBoxGuidePopupDialog?.dismiss()
                        notificationSettingPopupDialog?.dismiss()
                        findViewById<LinearBannerView>(R.id.avt_cp_base_linear_banner).release()
                        findViewById<MediationBannerView>(R.id.avt_cp_base_mediation_banner).release()
                        ADNetworkInitializer.unInitialize()
                        CashButtonConfig.activityEventCallbacks = null
                        LogTracer.i { "$NAME -> activityEventCallbacks -> onDestroy" }
                    } catch (e: Exception) {
                        LogTracer.e { "$NAME -> activityEventCallbacks -> onDestroy -> exception: ${e.message}" }
                    }
                }
        )
        // A new guide dialog is created on each tap and stored in the field, so teardown can
        // dismiss the latest one.
        findViewById<CashBoxButtonView>(R.id.avt_cp_base_cashBoxButton).action {
            cashBoxGuidePopupDialog = CashBoxGuidePopupDialog(activity, CashBoxGuideActionHandler(CashBoxGuideSetup(this)))
            cashBoxGuidePopupDialog?.show()
        }
    }

    // 알림바 Service 시작 처리
    internal fun registerCashNotifyService() {
        // Starts the notification service only when the SDK is enabled and the user allowed the
        // notification bar.
        if (CashButtonConfig.cashButtonStatus && PrefRepository.Account.allowNotificationBar) {
            // From Android O on, a service started while the app may be in the background has to
            // be started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(Intent(context, CashNotifyService::class.java))
            } else {
                activity.startService(Intent(context, CashNotifyService::class.java))
            }
        }
    }

    /**
     * Drives the drop zone. The dragged button fades to 0.1 alpha during the drag and is either
     * removed on a drop or restored to full alpha when the drag ends without one.
     */
    private val callbackOnDragEvent = object : OnDragListener {
        override fun onDrag(view: View, dragEvent: DragEvent): Boolean {
            when (dragEvent.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    // The clip built in requestDragStart declares MIMETYPE_TEXT_PLAIN, so the drop
                    // zone accepts it. Returning false here stops this view from getting any more
                    // events for that drag.
                    if (dragEvent.clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).alpha = 0.1f
                        view.invalidate()
                        return true
                    }
                    return false
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    view.invalidate()
                    // The 35 ms vibration tells the user the button is over the drop zone.
                    requestVibrate()
                    return true
                }
                DragEvent.ACTION_DRAG_LOCATION -> return true
                DragEvent.ACTION_DRAG_EXITED -> {
                    view.invalidate()
                    return true
                }
                // Returning true here makes dragEvent.result true in the ACTION_DRAG_ENDED event
                // that follows. Calling dismissed() also collapses the dock if it was open.
                DragEvent.ACTION_DROP -> {
                    view.invalidate()
                    findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).toVisible(false)
                    findViewById<FrameLayout>(R.id.avt_cp_base_wrap_drop_zone).toVisible(false)
                    dismissed()
                    return true
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    // A successful drop hides the views again and broadcasts the dismissal, which
                    // MainFlower handles as ACTION_NAME_CASH_BUTTON_DISMISS. Any other ending
                    // undoes the 0.1 alpha and hides only the drop zone.
                    if (dragEvent.result) {
                        findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).toVisible(false)
                        findViewById<FrameLayout>(R.id.avt_cp_base_wrap_drop_zone).toVisible(false)
                        Flower.cashButtonDismiss()
                    } else {
                        findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).alpha = 1f
                        findViewById<FrameLayout>(R.id.avt_cp_base_wrap_drop_zone).toVisible(false)
                    }
                    view.invalidate()
                    return true
                }
                else -> {
                    // not use
                }
            }
            // Reached only for actions that are not listed above.
            return false
        }
    }


    /**
     * Each action is handled separately. Most run through Handler().post, which on the main looper
     * defers the work until after onReceive returns.
     */
    inner class MainFlower : BroadcastReceiver() {
        /**
         * Gives the helper runnables, such as MainFlowerOnCashUpdate, access to the outer layout.
         */
        internal val layout get() = this@CashButtonLayout

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Flower.ACTION_NAME_CONFIG_UPDATE -> {
                    // config 가 변경되는 경우에는 캐시버튼과 대시보드를 숨깁니다.
                    findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).hide()
                    // The config update runs synchronously: it hides the button, tips, popup ad
                    // and dock, then stops event dispatch and the notification service.
                    // isVisibleCashButton is not changed here.
                    findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
                    findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips).toVisible(false)
                    findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).visibility = View.GONE
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    FlowEventDispatcher.stop()
                    activity.stopService(Intent(activity, CashNotifyService::class.java))
                }
                Flower.ACTION_NAME_CASH_UPDATE -> {
                    // Each update helper receives the receiver itself and reaches the layout
                    // through its layout property.
                    Handler().post(MainFlowerOnCashUpdate(this))
                }
                Flower.ACTION_NAME_TICKET_CONDITION,
                Flower.ACTION_NAME_RV_TICKET_CONDITION -> {
                    // Both ticket condition actions reload the dashboard in the same way.
                    Handler().post {
                        findViewById<DashboardView>(R.id.avt_cp_base_ly_dashboard_container).loadDashboard()
                    }
                }
                Flower.ACTION_NAME_PROFILE_UPDATE -> {
                    Handler().post { bindNickname() }
                }
                Flower.ACTION_NAME_MENU_ON_MARK -> {
                    Handler().post {
                        findViewById<BottomTabMenuView>(R.id.avt_cp_base_bottomTabMenuView).setCurrentTab(BottomTabMenuType.NONE)
                    }
                }
                Flower.ACTION_NAME_COIN_UPDATE -> {
                    Handler().post(MainFlowerOnCoinUpdate(this))
                }
                Flower.ACTION_NAME_CASH_BUTTON_DISMISS -> {
                    // The flag is cleared so that setCashButtonShow can bring the button back.
                    Handler().post { isVisibleCashButton = false }
                    // Both posts go to the same looper and run in order, so the flag is already
                    // false when the dismiss runnable runs.
                    Handler().post(MainFlowerOnCashButtonDismiss(this))
                }
                // Withdrawal and sign-up both re-run the full synchronization, which also rebinds
                // the nickname.
                Flower.ACTION_NAME_WITHDRAW -> {
                    Handler().post { synchronization() }
                }
                Flower.ACTION_NAME_SIGN_UP -> {
                    Handler().post { synchronization() }
                }
                Flower.ACTION_NAME_UNAUTHORIZED -> {
                    Handler().post(MainFlowerOnUnauthorized(this))
                }
                Flower.ACTION_NAME_LANDING -> {
                    Handler().post { dismissed() }
                }
                Flower.ACTION_NAME_INSPECTION -> {
                    Handler().post(MainFlowerOnInspection(this))
                }
                Flower.ACTION_NAME_NOTIFY_TIPS -> {
                    Handler().post(MainFlowerOnNotifyTips(this))
                }
                Flower.ACTION_NAME_NEED_PHONE_VERIFICATION -> {
                    Handler().post(MainFlowerOnNeedPhoneVerification(this))
                }
                Flower.ACTION_NAME_FORBIDDEN -> {
                    Handler().post(MainFlowerOnForbidden(this))
                }
                Flower.ACTION_NAME_CASH_BOX_AVAILABLE -> {
                    findViewById<CashBoxButtonView>(R.id.avt_cp_base_cashBoxButton).updateCashBoxAvailable()
                    // Runs without posting. The cash box tip appears only while the dock is
                    // expanded, and the button view is updated in every case.
                    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        showNotifyCashBoxTips()
                    }
                }
                Flower.ACTION_NAME_CASH_BOX_SHOW_TIPS -> {
                    Handler().post(MainFlowerOnCashBoxShowTips(this))
                }
            }
        }
    }

    /**
     * Ties the sheet's show and hide side effects to its state. Only STATE_EXPANDED and
     * STATE_HIDDEN are handled, so dragging and settling change nothing here.
     */
    inner class BehaviorBottomSheet : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Expanding shows the tappable dim layer, reloads the dashboard, resumes the linear
            // banner, requests a mediation ad, runs the guide and attendance helpers, and then
            // tries the cash box tip.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                findViewById<View>(R.id.avt_cp_base_view_background_action_layer).visibility = View.VISIBLE
                findViewById<DashboardView>(R.id.avt_cp_base_ly_dashboard_container).loadDashboard()
                LogTracer.i { "$NAME -> BehaviorBottomSheet -> STATE_EXPANDED" }
                findViewById<LinearBannerView>(R.id.avt_cp_base_linear_banner).onResume()
                findViewById<MediationBannerView>(R.id.avt_cp_base_mediation_banner).requestAD()
                NotifyHelper.showGuidePopup(activity)
                AttendanceMissionHelper.action(activity)
                showNotifyCashBoxTips()
            } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                findViewById<View>(R.id.avt_cp_base_view_background_action_layer).visibility = View.GONE
                findViewById<LinearBannerView>(R.id.avt_cp_base_linear_banner).onPause()
                findViewById<MediationBannerView>(R.id.avt_cp_base_mediation_banner).release()
                LogTracer.i { "$NAME -> BehaviorBottomSheet -> STATE_HIDDEN" }
            }
        }

        /**
         * Runs on every slide frame, so any open bubble tip closes as soon as the sheet starts
         * moving.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            closeBubbleTips()
            // A NaN offset would make the alpha NaN, so a fixed alpha of 1 and an offset of 0 are
            // used instead.
            if (slideOffset.isNaN()) {
                LogTracer.i { "$NAME -> BehaviorBottomSheet -> onSlide -> NaN: $slideOffset" }
                findViewById<View>(R.id.avt_cp_base_view_background_layer).alpha = 1f
                findViewById<MediationBannerView>(R.id.avt_cp_base_mediation_banner).updateOffset(0f)
            } else {
                LogTracer.i { "$NAME -> BehaviorBottomSheet -> onSlide: $slideOffset" }
                // The offset runs from -1 when hidden to 0 when collapsed, so the layer fades with
                // the sheet. For example, -1 gives alpha 0 and -0.5 gives alpha 0.5.
                findViewById<View>(R.id.avt_cp_base_view_background_layer).alpha = slideOffset + 1
                findViewById<MediationBannerView>(R.id.avt_cp_base_mediation_banner).updateOffset(slideOffset)
            }
        }
    }

    /**
     * Turns a dashboard item selection into an activity launch. onLoaded has no effect.
     */
    private inner class CallbackDashboard : IDashboardCallback {
        override fun onLoaded() {
            // not use
        }

        override fun onSelected(itemType: DashboardItemType, itemCode: String) {
            when(itemType) {
                // PICK and PURCHASE open the same pick screen with the item code. Item types that
                // are not listed do nothing.
                DashboardItemType.PICK,
                DashboardItemType.PURCHASE ->
                    MainActivity.start(activity, MainParcel.createWithPick(itemCode))
                DashboardItemType.OFFERWALL ->
                    MainActivity.start(activity, MainParcel.createWithOfferwall(itemCode))
                DashboardItemType.BANKING ->
                    BankingMainActivity.start(activity)
                DashboardItemType.DEFAULT_FRIEND_INVITE ->
                    InviteFriendMainActivity.start(activity)
                else -> Unit
            }
        }
    }

    /**
     * Each tab tap opens MainActivity on that tab.
     */
    private inner class CallbackBottomTab : IBottomTabCallback {
        override fun onSelected(selectTab: BottomTabMenuType) {
            MainActivity.start(activity, MainParcel.createWithTab(selectTab))
            // The dock's selection is reset to NONE right after the launch.
            findViewById<BottomTabMenuView>(R.id.avt_cp_base_bottomTabMenuView).setCurrentTab(BottomTabMenuType.NONE)
        }
    }

    /**
     * Handles a tap on the cash button. What it does depends on the login-verify mode, inspection,
     * phone verification and the dock's current state.
     */
    private fun actionCashButton() {
        // Without login verification the tap never opens the dock. It only starts a login flow
        // with a loading dialog, and only when the button allows an action.
        if (!CashButtonConfig.isLoginVerify) {
            if (findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).allowAction) {
                loadingDialog.show()
                FlowLogin(ActionCashButtonCallback(this)).requestFlow()
            }
            return
        }
        // While an inspection is in progress the tap does nothing.
        if (CashButtonConfig.inspecting) return
        val account = PrefRepository.Account
        // Only GUEST is exempt. Any other provider, GUEST_WO included, whose phone number is not
        // verified goes to the verification screen instead of the dock.
        if (account.providerType != UserProviderType.GUEST && !account.phoneNumberVerified) {
            // 게스트가 아닌 계정이 인증하지 않았다면 계정인증 페이지로 이동 한다.
            VerifyPhoneNumberActivity.start(activity)
            return
        }

        // The attendance guide is hidden before any state check, so it closes even when the sheet
        // is dragging or settling and nothing else happens.
        findViewById<AttendanceUserGuidePopupLayout>(R.id.avt_cp_base_attendance_guide_popup).hide()

        // States other than hidden and expanded, such as dragging or settling, take neither
        // branch.
        when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_HIDDEN -> {
                closeBubbleTips()
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                LogTracer.i { "$NAME -> actionCashButton -> expanded" }
                // Records the first dock opening only once, as the current date-time string. A
                // non-empty stored value is never overwritten here.
                if (PrefRepository.DashBoard.firstShowDay.isEmpty()) {
                    LogTracer.i { "$NAME -> actionCashButton -> firstShowDay" }
                    PrefRepository.DashBoard.firstShowDay = DateTime().toString()
                }

                // When the dock opens, pending app popups are shown in place of the popup ad. When
                // it is already open, only the popup ad is requested.
                actionCashAcquire { coin ->
                    if (PopupDialogHelper.INSTANCE.hasAppPopups) {
                        PopupDialogHelper.INSTANCE.requestPopups(activity)
                    } else {
                        findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).requestPopupAds(coin)
                    }
                }
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                actionCashAcquire { coin ->
                    findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).requestPopupAds(coin)
                }
            }
        }
    }

    /**
     * Guests go to registration and social or recovery accounts go to their profile. USER_ID
     * accounts get no action.
     */
    private fun actionNickname() {
        when (PrefRepository.Account.providerType) {
            UserProviderType.GUEST,
            UserProviderType.GUEST_WO -> AccountRegisterActivity.start(activity,false)
            UserProviderType.FACEBOOK,
            UserProviderType.GOOGLE,
            UserProviderType.KAKAO,
            UserProviderType.NAVER,
            UserProviderType.RECOVERY -> ProfileActivity.start(activity, WindowStyleParcel(WindowStyleType.POPUP))
            UserProviderType.USER_ID -> Unit
        }
    }

    /**
     * Attaches the drop listener just before starting, so the drop zone is ready for
     * ACTION_DRAG_STARTED. Returns whether the platform began the drag.
     */
    private fun requestDragStart(view: View, dropZone: View): Boolean {
        dropZone.setOnDragListener(callbackOnDragEvent)
        // The shadow is anchored at the last recorded touch point, so it stays under the finger
        // where the move happened.
        val shadowBuilder = DrawableDragShadowBuilder.createResource(context, R.drawable.avtcb_shp_dragger, cashButtonTouchPoint)
        // startDragAndDrop exists from API 24 (N) on. Both branches pass the same plain-text clip,
        // which the drop listener checks for.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(ClipData("CashButtonDragItem", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item("CashButton")), shadowBuilder, null, 0)
        } else {
            @Suppress("DEPRECATION")
            view.startDrag(ClipData("CashButtonDragItem", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item("CashButton")), shadowBuilder, null, 0)
        }
    }

    /**
     * A single 35 ms pulse. If the vibrator service is missing or is not a Vibrator, the safe call
     * skips it.
     */
    private fun requestVibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(35)
        }
    }

    /**  action animation 처리 ****************************************************************************************/
    private fun actionCashAcquire(completion: (Int) -> Unit) {
        // Both checks must pass, or the coin action does not run and the completion is never
        // called, so no popup follows.
        if (findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).allowAction && coinFlyAnimator.intervalIsOver) {
            findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).cashAction(ActionCashAcquireFly(this, completion))
        }
    }

    /**
     * Sets the nickname label from the stored account. Guests see the start-account string,
     * USER_ID and RECOVERY accounts see their nickname, and social accounts keep the current text.
     */
    private fun bindNickname() {
        // The activity finish check is made first, and any exception while binding is logged
        // rather than thrown.
        if (activity.isFinishing) return
        try {
            val account = PrefRepository.Account
            when (account.providerType) {
                UserProviderType.GUEST,
                UserProviderType.GUEST_WO -> {
                    findViewById<TextView>(R.id.avt_cp_base_tv_nickname).text = "${context.getString(R.string.zenrovel_string_account_start)}"
                    findViewById<TextView>(R.id.avt_cp_base_tv_nickname).compoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.avtcb_vd_arrow_right_empress_3x6, 0)
                }
                UserProviderType.USER_ID,
                UserProviderType.RECOVERY -> {
                    findViewById<TextView>(R.id.avt_cp_base_tv_nickname).text = "${account.nickname}"
                    findViewById<TextView>(R.id.avt_cp_base_tv_nickname).compoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.avtcb_vd_arrow_right_empress_3x6, 0)
                }
                UserProviderType.FACEBOOK,
                UserProviderType.GOOGLE,
                UserProviderType.KAKAO,
                UserProviderType.NAVER -> Unit
            }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> bindNickname -> exception: ${e.message}" }
        }
    }

    /**
     * Hides the cash button tip and the cash box tip. The notification tip stays as it is.
     */
    private fun closeBubbleTips() {
        if (findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
        }
        if (findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips).toVisible(false)
        }
    }

    /**
     * Marks the notification bar as set up. The service is requested only when no stored choice
     * exists, and only once, because the initialize flag stays true afterwards.
     */
    private fun initializeNotificationBar() {
        LogTracer.i { "$NAME -> initializeNotificationBar" }
        if (PrefRepository.Account.hasAllowNotificationBar) {
            PrefRepository.NotificationBar.initialize = true
        } else {
            LogTracer.i { "$NAME -> initializeNotificationBar -> request notify service" }
            // 알림바 서비스는 최초 한 번만 요청합니다.
            if (!PrefRepository.NotificationBar.initialize) {
                CashNotifyService.requestNotifyService(activity, AppConstants.Setting.NotificationBar.use)
                PrefRepository.NotificationBar.initialize = true
            }
        }
    }

    /**  interface implements *****************************************************************************************/
    fun onBackPressed(callback: ICashButtonBackPressedListener) {
        // 어텐던스 가이드 팝업이 열려 있으면 닫기
        if (findViewById<AttendanceUserGuidePopupLayout>(R.id.avt_cp_base_attendance_guide_popup).visibility == View.VISIBLE) {
            // Each layer consumes the back press in turn. A visible popup ad consumes it without
            // being closed. Only when no layer is open does the callback get true.
            findViewById<AttendanceUserGuidePopupLayout>(R.id.avt_cp_base_attendance_guide_popup).hide()
            callback.onBackPressed(false)
        } else if (findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).visibility == View.VISIBLE) {
            // 현재 Popup 광고가 열려 있으면 back 을 처리하지 않음
            callback.onBackPressed(false)
        } else if (state == State.EXPANDED) {
            // 대시보드가 열려 있으면 닫기
            setState(State.HIDDEN)
            callback.onBackPressed(false)
        } else {
            callback.onBackPressed(true)
        }
    }

    /**
     * Does nothing unless the flag is false, so repeated calls do not replay the animation.
     */
    fun setCashButtonShow() {
        if (!isVisibleCashButton) {
            isVisibleCashButton = true
            // The view is made visible before the show animation so the animation has something on
            // screen to work on. It is set again in the completion, together with the bubble tips.
            findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).toVisible(true)
            CashButtonActionAnimator.showAnimation(findViewById(R.id.avt_cp_base_cashButtonView)) {
                findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).toVisible(true)
                showBubbleTips()
            }
        }
    }

    /**
     * The flag flips at once, before the animation, so calls made during the dismiss animation are
     * ignored. The cleanup runs only when the animation completes.
     */
    fun setCashButtonHide() {
        if (isVisibleCashButton) {
            isVisibleCashButton = false
            CashButtonActionAnimator.dismissAnimation(findViewById(R.id.avt_cp_base_cashButtonView)) {
                findViewById<PopupADView>(R.id.avt_cp_base_popupAdsView).hide()
                findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(false)
                findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips).toVisible(false)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).toVisible(false)
            }
        }
    }

    /**  service connect request ***************************************************************************************/
    internal fun synchronization() {
        // These requests start without waiting for each other. The cash sync's answer shows the
        // button again if it was hidden. The nickname binds immediately from stored data.
        AppDataStore.TicketCondition.synchronization()
        // Cash is the only sync given a callback object. The other syncs get no callback here, and
        // none of the calls waits for another.
        AppDataStore.RvTicketCondition.synchronization()
        AppDataStore.Ticket.synchronization()
        AppDataStore.CashBox.synchronization()
        AppDataStore.Coin.synchronization()
        AppDataStore.Cash.synchronization(SynchronizationAction(this))
        bindNickname()
    }

    /**
     * The cash button tip takes priority. The notification tip is tried only after that tip's
     * preference flag is false.
     */
    internal fun showBubbleTips() {
        if (PrefRepository.Tips.showCashButtonTips) {
            showCashButtonBubbleTips()
        } else {
            showNotifyBubbleTips()
        }
    }

    /**
     * Each show method first checks that the other bubble is hidden, so these two tips are never
     * shown together.
     */
    private fun showCashButtonBubbleTips() {
        if (findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips).visibility != View.VISIBLE && PrefRepository.Tips.showCashButtonTips) {
            // Alpha is set to 0 before the view becomes visible, so it does not flash at full
            // opacity during the 250 ms start delay.
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).alpha = 0f
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).toVisible(true)
            val fadeInFade = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips), "alpha", 0f, 1f)
            // The bubble scales from 0.8 up to 1.2 and back to 1 while fading in. All three
            // animations run together over 250 ms with an overshoot.
            val scaleWidth = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips), "scaleX", 0.8f, 1.2f, 1f)
            val scaleHeight = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips), "scaleY", 0.8f, 1.2f, 1f)
            val scaleSet = AnimatorSet()
            scaleSet.duration = 250
            scaleSet.startDelay = 250
            scaleSet.interpolator = OvershootInterpolator()
            scaleSet.playTogether(fadeInFade, scaleWidth, scaleHeight)
            scaleSet.start()
        }
    }

    /**
     * Needs the notification tip flag set, a non-empty stored message, and the cash button tip
     * hidden.
     */
    internal fun showNotifyBubbleTips() {
        if (findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_tips).visibility != View.VISIBLE &&
            PrefRepository.Tips.showNotifyTips &&
            PrefRepository.Tips.messageNotifyTips.isNotEmpty()
        ) {
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips).alpha = 0f
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips).toVisible(true)
            // The text is filled in before the fade starts, so the bubble appears with the stored
            // message.
            findViewById<TextView>(R.id.avt_cp_base_iv_bubble_notify_message).text = PrefRepository.Tips.messageNotifyTips
            val fadeInFade = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips), "alpha", 0f, 1f)
            val scaleWidth = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips), "scaleX", 0.8f, 1.2f, 1f)
            val scaleHeight = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips), "scaleY", 0.8f, 1.2f, 1f)
            val scaleSet = AnimatorSet()
            scaleSet.duration = 250
            scaleSet.startDelay = 250
            scaleSet.interpolator = OvershootInterpolator()
            scaleSet.playTogether(fadeInFade, scaleWidth, scaleHeight)
            scaleSet.start()
        }
    }

    /**
     * Requires the cash box feature to be on, the preference flag to be set, and neither this tip
     * nor the notification tip to be visible already.
     */
    internal fun showNotifyCashBoxTips() {
        val isShowingBubbleTips = (findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips).visibility == View.VISIBLE)
        val showCashBoxTips = PrefRepository.Tips.showCashBoxTips
        val isShowingNotifyTips = (findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_notify_tips).visibility == View.VISIBLE)
        val useCashBox = AppConstants.Setting.CashBox.useCashBox
        LogTracer.i {
            "$NAME -> showNotifyCashBoxTips -> isShowingBubbleTips: $isShowingBubbleTips, showCashBoxTips: $showCashBoxTips, isShowingNotifyTips: $isShowingNotifyTips, useCashBox: $useCashBox"
        }

        if (useCashBox && !isShowingBubbleTips && showCashBoxTips && !isShowingNotifyTips) {
            // The flag is cleared before the tip is shown, so the tip appears only once for as
            // long as the stored flag stays false.
            PrefRepository.Tips.showCashBoxTips = false
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips).alpha = 0f
            findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips).toVisible(true)
            val fadeInFade = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips), "alpha", 0f, 1f)
            val scaleWidth = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips), "scaleX", 0.8f, 1.2f, 1f)
            val scaleHeight = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.avt_cp_base_ly_bubble_cash_box_notify_tips), "scaleY", 0.8f, 1.2f, 1f)
            val scaleSet = AnimatorSet()
            scaleSet.duration = 250
            scaleSet.startDelay = 250
            scaleSet.interpolator = OvershootInterpolator()
            scaleSet.playTogether(fadeInFade, scaleWidth, scaleHeight)
            scaleSet.start()
        }
    }

    /**
     * true expands the dock and false hides it. The state change reaches BehaviorBottomSheet's
     * side effects.
     */
    fun setDockState(state: Boolean) {
        if (state) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Collapsed, dragging and settling all read as false.
     */
    fun getDockState() = (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)

    /**
     * Reflects only the view's current visibility, not the isVisibleCashButton flag. The two can
     * differ during the show and dismiss animations.
     */
    fun getCashButtonVisibility() = (findViewById<CashButtonView>(R.id.avt_cp_base_cashButtonView).visibility == View.VISIBLE)

    /**
     * Updates the dashboard and the ticker from the stored cash balance, formatted for the locale.
     * It does nothing once the activity is finishing.
     */
    internal fun updateBalance() {
        if (activity.isFinishing) return
        findViewById<DashboardView>(R.id.avt_cp_base_ly_dashboard_container).updateBalance()
        findViewById<TickerView>(R.id.avt_cp_base_tv_balance).text = AppDataStore.Cash.balance.getToLocale()
    }

    /**
     * Returns true when the dock is already hidden. Otherwise it requests the hide and returns
     * false, before the hide has finished.
     */
    fun dismissed(): Boolean {
        return if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            true
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            false
        }
    }

}
