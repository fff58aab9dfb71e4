/*
 * Runs a started, unbound service that keeps a foreground notification showing and refreshes it in
 * response to system and app broadcasts. The companion starts or stops the service and stores the
 * user's choice in PrefRepository. Once started with an intent, onStartCommand registers one
 * receiver and posts the foreground notification. The receiver tracks screen state, asks
 * FlowEventDispatcher for a notify action on minute ticks while the screen is on, merges app
 * broadcasts into one delayed refresh, and stops the service on a forbidden broadcast. onDestroy
 * unregisters the receiver and cancels any pending refresh.
 */
package com.zenrovel.sdk.cashbutton.core.service

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.IBinder
import com.zenrovel.sdk.cashbutton.core.common.NotifyHelper
import com.zenrovel.sdk.cashbutton.core.extension.isScreenOn
import com.zenrovel.sdk.cashbutton.core.flow.FlowEventDispatcher
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository

class CashNotifyService : Service() {

    companion object {

        const val NAME: String = "CashNotifyService"

        /**
         * On O and above, startForegroundService requires the service to call startForeground soon
         * after, which onStartCommand does through registerNotification.
         */
        fun requestNotifyService(activity: Activity, allowed: Boolean) {
            if (allowed) {
                // > allowed request
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(Intent(activity, CashNotifyService::class.java))
                } else {
                    activity.startService(Intent(activity, CashNotifyService::class.java))
                }
            } else {
                // > Update the guide show date.
                NotifyHelper.setGuideShowDate()
                // > Disallowed request
                activity.stopService(Intent(activity, CashNotifyService::class.java))
            }
            // > Store the permission status
            PrefRepository.Account.allowNotificationBar = allowed
        }
    }

    /**
     * Keeps repeated onStartCommand calls from registering actionReceiver twice, and lets
     * unregisterReceivers skip the call when nothing was registered.
     */
    private var isRegisterReceiver = false
    /**
     * Stays false until a SCREEN_ON broadcast arrives or a minute tick finds the screen on.
     */
    private var isScreenOn: Boolean = false

    private fun clearService() {
        LogTracer.i { "$NAME -> clearService" }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above this drops the foreground state and removes its notification, then
            // stops the service.
            stopForeground(true)
            stopSelf()
        } else {
            stopSelf()
        }
    }

    private fun registerNotification() {
        LogTracer.i { "$NAME -> registerNotification" }
        // foreground notification id
        startForeground(1120, NotifyHelper.getServiceNotification(this).build())
    }

    private fun registerReceivers() {
        LogTracer.i { "$NAME -> registerReceivers" }
        // ACTION_TIME_TICK and the screen on/off actions reach only receivers registered in code,
        // which is why a runtime receiver is used.
        registerReceiver(actionReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Flower.ACTION_NAME_COIN_UPDATE)
            addAction(Flower.ACTION_NAME_TICKET_CONDITION)
            addAction(Flower.ACTION_NAME_RV_TICKET_CONDITION)
            addAction(Flower.ACTION_NAME_FORBIDDEN)
            addAction(Flower.ACTION_NAME_INSPECTION)
            addAction(Flower.ACTION_NAME_CASH_BOX_AVAILABLE)
        })
        isRegisterReceiver = true
    }

    /**
     * A Handler built with no looper uses the current thread's looper, so the runnable runs on the
     * service's main thread.
     */
    private val onExecuteHandler = Handler()
    private val onExecuteRunnable = object : Runnable {
        override fun run() {
            LogTracer.i { "$NAME -> onExecuteRunnable" }
            updateNotification()
        }
    }

    /**
     * Each call cancels any pending run and reschedules it 1500 ms later, so a coin update at t=0
     * and a ticket update at t=1000 produce one updateNotification at t=2500.
     */
    private fun requestUpdateHandler() {
        onExecuteHandler.removeCallbacks(onExecuteRunnable)
        onExecuteHandler.postDelayed(onExecuteRunnable, 1500)
        LogTracer.i { "$NAME -> onExecuteHandler -> postDelayed" }
    }

    private val actionReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // Arrives once a minute; while the screen is believed on, each tick asks the
                // dispatcher for a notify action.
                Intent.ACTION_TIME_TICK -> {
                    if (isScreenOn) {
                        LogTracer.i { "$NAME -> BroadcastReceiver -> ACTION_TIME_TICK -> SCREEN-ON" }
                        FlowEventDispatcher.requestNotifyAction()
                    } else {
                        LogTracer.i { "$NAME -> BroadcastReceiver -> ACTION_TIME_TICK -> SCREEN-OFF" }
                        // Checks the real screen state, so a missed SCREEN_ON broadcast or the
                        // initial false value is corrected on the next tick.
                        if (context?.isScreenOn == true) {
                            LogTracer.i { "$NAME -> BroadcastReceiver -> ACTION_TIME_TICK -> SCREEN-OFF -> PowerManager -> ON" }
                            isScreenOn = true
                            FlowEventDispatcher.requestNotifyAction()
                        }
                    }
                }
                Intent.ACTION_SCREEN_ON -> {
                    LogTracer.i { "$NAME -> BroadcastReceiver -> ACTION_SCREEN_ON" }
                    isScreenOn = true
                }
                Intent.ACTION_SCREEN_OFF -> {
                    LogTracer.i { "$NAME -> BroadcastReceiver -> ACTION_SCREEN_OFF" }
                    isScreenOn = false
                }
                Flower.ACTION_NAME_FORBIDDEN -> {
                    // Stopping the service leads to onDestroy, which unregisters this receiver and
                    // cancels pending refreshes.
                    clearService()
                }
                else -> {
                    // Covers the coin, ticket, reward ticket, inspection and cash box actions, so
                    // all of them go through the delayed refresh.
                    requestUpdateHandler()
                }
            }
        }
    }

    private fun unregisterReceivers() {
        LogTracer.i { "$NAME -> unregisterReceivers" }
        if (isRegisterReceiver) {
            // unregisterReceiver throws if the receiver is not registered; the catch logs the
            // error so onDestroy can go on.
            try {
                unregisterReceiver(actionReceiver)
            } catch (e: Exception) {
                LogTracer.e { "$NAME -> unregisterReceivers -> exception: ${e.message}" }
            }
        }
    }

    private fun updateNotification() {
        LogTracer.i { "$NAME -> updateNotification" }
        NotifyHelper.updateServiceNotification(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        LogTracer.i { "$NAME -> onBind" }
        // Returning null means the service cannot be bound and works only through start and stop.
        return null
    }

    override fun onCreate() {
        LogTracer.i { "$NAME -> onCreate" }
        super.onCreate()
    }

    override fun onDestroy() {
        LogTracer.i { "$NAME -> onDestroy" }
        super.onDestroy()
        unregisterReceivers()
        // Drops a pending refresh so updateNotification does not run after the service is
        // destroyed.
        onExecuteHandler.removeCallbacks(onExecuteRunnable)
    }

    override fun onRebind(intent: Intent?) {
        LogTracer.i { "$NAME -> onRebind" }
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogTracer.i { "$NAME -> onStartCommand" }
        // With START_STICKY the system may recreate a killed service and pass a null intent; then
        // neither the receiver nor the foreground notification is set up.
        if (intent != null) {
            if (!isRegisterReceiver) registerReceivers()
            registerNotification()
        }
        return START_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogTracer.i { "$NAME -> onUnbind" }
        return super.onUnbind(intent)
    }

}
