/*
 * Keeps a polling loop running while the dispatcher is allowed and the user is logged in. A
 * two-minute countdown ticks every 30 seconds: each tick fetches one client event and syncs cash
 * box and ticket state. When the countdown finishes, it refreshes the coin balance and restarts 30
 * seconds later. The flags allowed, isTicking and isRunning, together with the restart handler,
 * keep start, stop and the timer callbacks from starting the timer twice. requestNotifyAction is a
 * throttled single sync for when the loop is not running; it also posts a notification-bar log at
 * most once per day.
 */
package com.zenrovel.sdk.cashbutton.core.flow

import android.os.CountDownTimer
import android.os.Handler
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.client.ResEvent
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiClient
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiLog
import org.joda.time.DateTime

internal object FlowEventDispatcher {
    private const val NAME = "FlowEventDispatcher"

    /**
     * 120000 ms window per countdown, with onTick firing at the 30000 ms interval below.
     */
    private const val millisInFuture = 1000L * 60L * 2L
    private const val countDownInterval = 1000L * 30L
    /**
     * Minimum gap of 58000 ms between two syncs done by requestNotifyAction.
     */
    private const val millisInFutureForNotifyService = 1000L * 58L

    /**
     * Gate checked by start; within this object it is only ever set to true, through
     * allowDispatcher.
     */
    private var allowed = false
    /**
     * True only while countdownTimer is counting, so repeated start calls never launch it again;
     * onFinish and stop clear it.
     */
    private var isTicking = false
    /**
     * Kept so stop can drop a restart that onFinish has already scheduled.
     */
    private var restartHandler: Handler? = null

    /**
     * Set by start and cleared only by stop, so it stays true in the gap between a finish and its
     * restart; requestNotifyAction then skips its own sync.
     */
    var isRunning = false
        private set

    // # 2분 동안 30초 간격으로 이벤트 조회 / 종료 후 30초 뒤 재시작.
    private val countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
        // Login is checked on every tick, so after a logout the remaining ticks do nothing while
        // the countdown still runs out.
        override fun onTick(millisUntilFinished: Long) {
            LogTracer.i { "$NAME -> CountDownTimer -> onFinish -> { snoozeExpire : ${PrefRepository.Config.snoozeExpireDate} }" }
            if (AppConstants.Account.isLogin()) {
                requestClientEvent()
                AppDataStore.CashBox.synchronizationFromDispatcher()
                AppDataStore.TicketCondition.synchronizationFromDispatcher()
            }
        }

        // isTicking is cleared before the delayed start so that start can launch the timer again;
        // when logged out, nothing is scheduled and isRunning stays true until stop.
        override fun onFinish() {
            LogTracer.i { "$NAME -> CountDownTimer -> onFinish -> { snoozeExpire : ${PrefRepository.Config.snoozeExpireDate} }" }
            isTicking = false
            if (AppConstants.Account.isLogin()) {
                requestCoinBalance()
                // The handler replaces any earlier reference, so stop only cancels the most
                // recently scheduled restart.
                Handler().also { restartHandler = it }.postDelayed(
                    {
                        this@FlowEventDispatcher.start()
                    },
                    countDownInterval
                )
            }
        }
    }

    private fun setAllowed(allowed: Boolean) {
        if (this.allowed != allowed) {
            this.allowed = allowed
        }
    }

    fun allowDispatcher() {
        LogTracer.i { "$NAME -> allowDispatcher" }
        setAllowed(true)
        start()
    }

    /**
     * isRunning is set even when the timer is already ticking; when either gate fails, nothing
     * changes and only the state is logged.
     */
    fun start() {
        if (allowed && AppConstants.Account.isLogin()) {
            isRunning = true
            if (!isTicking) {
                isTicking = true
                countDownTimer.start()
                LogTracer.i { "$NAME -> CountDownTimer -> onStart -> success" }
            }
        }
        LogTracer.i { "$NAME -> CountDownTimer -> onStart -> { allowed:$allowed, isLogin:${AppConstants.Account.isLogin()}, isRunning:${this.isRunning}, isTicking:$isTicking }" }
    }

    fun stop() {
        isRunning = false
        // The pending restart is removed first, so a delayed start cannot bring the loop back
        // after stop.
        restartHandler?.removeCallbacksAndMessages(null)
        if (isTicking) {
            isTicking = false
            countDownTimer.cancel()
            LogTracer.i { "$NAME -> CountDownTimer -> onStop" }
        }
    }

    /**
     * Handles at most one event per response, matched without regard to case; the first matching
     * branch wins, unknown types are ignored, and a failure is only logged.
     */
    internal fun requestClientEvent() {
        if (AppConstants.Account.isLogin() == true) {
            ApiClient.INSTANCE.getEvent(object : IEnvelopeCallback<ResEvent> {
                override fun onSuccess(success: ResEvent) {
                    LogTracer.i { "$NAME -> requestClientEvent -> getEvent -> onSuccess -> ${success.rawValue}" }
                    success.onEvent?.let { event ->
                        // # 캐쉬 잔액 업데이트
                        when {
                            event.event.equals(Flower.Event.Type.POLLING_CASH_ON_UPDATE_BALANCE.value, true) -> {
                                requestCashBalance()
                                LogTracer.i { "$NAME -> requestClientEvent -> getEvent -> onSuccess -> Cash.onUpdateBalance -> requestBalance()" }
                            }

                            // # 오퍼월 리스트 업데이트
                            event.event.equals(Flower.Event.Type.POLLING_OFFERWALL_ON_LIST_UPDATE.value, true) -> {
                                Flower.offerwallListUpdate()
                                LogTracer.i { "$NAME -> requestClientEvent -> getEvent -> onSuccess -> Offerwall.onListUpdate -> Flower.offerwallListUpdate()" }
                            }

                            // # 마커 업데이트
                            event.event.equals(Flower.Event.Type.POLLING_MARKER_ON_MARK.value, true) -> {
                                // A marker event without data is dropped entirely, including its
                                // balance refresh.
                                event.data?.let {
                                    requestCashBalance()
                                    updateMark(markType = it.toStringValue("type"), markName = it.toStringValue("name"))
                                    LogTracer.i { "$NAME -> requestClientEvent -> getEvent -> onSuccess -> Marker.onMark -> updateMark()" }
                                }
                            }

                            // # 공지사항 업데이트
                            event.event.equals(Flower.Event.Type.POLLING_NOTIFYCATION_ON_NOTIFY.value, true) -> {
                                event.data?.let {
                                    val message = it.toStringValue("message")
                                    // An empty message leaves the stored tip untouched and shows
                                    // nothing.
                                    if (message.isNotEmpty()) {
                                        PrefRepository.Tips.showNotifyTips = true
                                        PrefRepository.Tips.messageNotifyTips = message
                                        Flower.notifyTips()
                                        LogTracer.i { "$NAME -> requestClientEvent -> getEvent -> onSuccess -> Notification.onNotify -> Flower.notifyTips()" }
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    LogTracer.i { "$NAME -> requestClientEvent -> getEvent -> onFailure -> ${failure.rawValue}" }
                }
            })
        }
    }

    /**
     * Unlike the event type, markType and markName are compared case-sensitively. For a NEW mark
     * named with either list value, the cash-balance new flag is set and the menu is updated; for
     * any other name the menu is updated but the flag is not set; a non-NEW mark does nothing.
     */
    internal fun updateMark(markType: String?, markName: String?) {
        if (markType == Flower.Event.MarketType.NEW.value) {
            LogTracer.i { "$NAME -> updateMark -> markType:$markType -> markName: $markName" }
            if (markName == Flower.Event.MarketName.OFFERWALL_REWARD_LIST.value ||
                markName == Flower.Event.MarketName.NEWS_PICK_LIST.value
            ) {
                PrefRepository.IsNew.cashBalance = true
            }
            Flower.menuOnMarkUpdate()
        }
    }

    internal fun requestCoinBalance() {
        AppDataStore.Coin.synchronization()
    }

    internal fun requestCashBalance() {
        // The synchronization result is ignored; callers only need the refresh to be triggered.
        AppDataStore.Cash.synchronization { _, _ -> }
    }

    /**
     * Does nothing while the polling loop is marked running, since the loop already covers these
     * syncs.
     */
    fun requestNotifyAction() {
        if (AppConstants.Account.isLogin() == true) {
            if (isRunning) {
                LogTracer.i { "$NAME -> requestNotifyAction -> isRunning -> return" }
                return
            }
            val currentTime = DateTime.now().millis
            // Example: if the last sync was at 10:00:00.000 and the time now is 10:00:50.000,
            // syncTime is 50000, below 58000, so the sync is skipped; at 10:00:58.000 it runs.
            val syncTime = currentTime - PrefRepository.Platform.syncTimeNotifyService

            if (syncTime >= millisInFutureForNotifyService) {
                requestCoinBalance()
                requestNotifyEventLog()
                AppDataStore.CashBox.synchronizationFromDispatcher()
                AppDataStore.TicketCondition.synchronizationFromDispatcher()
                // The stamp is written after the calls are issued, whatever their outcome, so any
                // call in the next 58 seconds is throttled either way.
                PrefRepository.Platform.syncTimeNotifyService = currentTime
                LogTracer.i { "$NAME -> requestNotifyAction -> sync -> true -> { requestCoinBalance(), synchronizationFromDispatcher() } " }
            } else {
                LogTracer.i { "$NAME -> requestNotifyAction -> sync -> false -> syncTime:$syncTime" }
            }
        } else {
            LogTracer.i { "$NAME -> requestNotifyAction -> isLogin -> false -> return" }
        }
    }

    private fun requestNotifyEventLog() {
        LogTracer.i { "$NAME -> requestNotifyEventLog -> PrefRepository.Account.allowNotificationBar -> ${PrefRepository.Account.allowNotificationBar}" }
        if (PrefRepository.Account.allowNotificationBar) {
            // The day as a number made of its yyyyMMdd digits, so equal values mean the same
            // calendar day.
            val targetTime = DateTime().toString("yyyyMMdd").toLong()
            val syncTime = PrefRepository.Log.allowNotificationBarLogTime
            LogTracer.i { "$NAME -> requestNotifyEventLog -> syncTime -> ${(targetTime != syncTime)}" }
            // The stamp is stored only on success, so a failed post is retried on the next
            // qualifying call the same day.
            if (targetTime != syncTime) {
                ApiLog.INSTANCE.postLog("cb_notification_bar_active", object : IEnvelopeCallback<ResVoid> {
                    override fun onSuccess(success: ResVoid) {
                        LogTracer.i { "$NAME -> requestNotifyEventLog -> onSuccess" }
                        // The day is computed again at the moment of success rather than reusing
                        // targetTime.
                        PrefRepository.Log.allowNotificationBarLogTime = DateTime().toString("yyyyMMdd").toLong()
                    }

                    override fun onFailure(failure: EnvelopeFailure) {
                        LogTracer.i { "$NAME -> requestNotifyEventLog -> onFailure ${failure.serverMessage}" }
                    }
                })
            }
        }
    }
}
