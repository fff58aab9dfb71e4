/*
 * Starts CashNotifyService when a broadcast arrives, but only if the SDK status flag is on, the
 * user is logged in and the notification bar is allowed. onReceive checks these through
 * verifyAppStatus before it touches the context.
 */
package com.zenrovel.sdk.cashbutton.core.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository

internal class BootReceiver : BroadcastReceiver() {

    /**
     * The log line reads all three flags before the return. The && chain in the return then stops
     * at the first false.
     */
    private fun verifyAppStatus(): Boolean {
        LogTracer.i {
            "BootReceiver -> onReceive -> { CashButtonConfig.cashButtonStatus: ${CashButtonConfig.cashButtonStatus}, AppConstants.Account.isLogin: ${AppConstants.Account.isLogin()}, PrefRepository.Account.allowNotificationBar: ${PrefRepository.Account.allowNotificationBar},  }"
        }
        return CashButtonConfig.cashButtonStatus
                && AppConstants.Account.isLogin()
                && PrefRepository.Account.allowNotificationBar
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (verifyAppStatus()) {
            context?.run {
                LogTracer.i {
                    "BootReceiver -> onReceive -> startService"
                }

                val serviceIntent = Intent(this, CashNotifyService::class.java)
                // From API 26 (O) startForegroundService is used, and older versions use plain
                // startService. A null context skips the start without any log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
            }
        }
    }
}
