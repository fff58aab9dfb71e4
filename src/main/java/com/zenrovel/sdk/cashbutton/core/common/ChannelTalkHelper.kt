/*
 * Wraps the ChannelIO chat plugin so the app can reach support chat: init registers the plugin
 * with the Application once, connect boots a session carrying the stored account profile, and open
 * shows the chat, booting first when no session exists. All three entry points share ChannelIO's
 * own booted state and return early on devices below KitKat. On those devices open shows the
 * suggestion dialog instead, as it also does when a boot fails.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import android.app.Application
import android.os.Build
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppName
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.ChannelPluginCompletionStatus
import com.dordavel.channel.plugin.android.ChannelPluginSettings
import com.dordavel.channel.plugin.android.OnBootListener
import com.dordavel.channel.plugin.android.Profile
import com.dordavel.channel.plugin.android.User

internal object ChannelTalkHelper {
    fun connect(activity: Activity, disconnectFirst: Boolean = false, openTalk: Boolean = false) {
        // Below KitKat the plugin is never booted, so later isBooted checks on these devices see
        // no session.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        // Shutting down first lets the boot below pick up the current account data; without it an
        // existing session is kept unchanged.
        if (disconnectFirst) disconnect()
        // When a session is already booted this call does nothing, even with openTalk set, so the
        // chat is not opened from here.
        if (ChannelIO.isBooted().not()) {
            val pluginSettings = ChannelPluginSettings("YOUR_CHANNEL_PLUGIN_KEY").apply {
                setMemberId(PrefRepository.Account.userID)
            }
            val profile = Profile.create()
                .setName(PrefRepository.Account.nickname)
                .setEmail(PrefRepository.Account.email)
                .setMobileNumber(PrefRepository.Account.phoneNumber)
                .setProperty("AppName", activity.baseContext.partnerAppName)
                .setProperty("AppID", CashButtonConfig.appID)

            ChannelIO.boot(
                pluginSettings,
                profile,
                object : OnBootListener {
                    // Only a SUCCESS status may open the chat, and only when openTalk was
                    // requested; any other status falls back to the suggestion dialog so the user
                    // still has a contact route.
                    override fun onCompletion(status: ChannelPluginCompletionStatus, user: User?) {
                        if (status == ChannelPluginCompletionStatus.SUCCESS) {
                            if (openTalk) ChannelIO.open(activity)
                        } else {
                            MessageDialogHelper.requestSuggestion(activity)
                        }
                    }
                }
            )
        }
    }

    fun disconnect() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        if (ChannelIO.isBooted()) {
            ChannelIO.shutdown()
        }
    }

    fun init(application: Application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        ChannelIO.initialize(application)
    }

    fun open(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            MessageDialogHelper.requestSuggestion(activity)
            return
        }
        if (ChannelIO.isBooted()) {
            ChannelIO.open(activity)
        } else {
            // openTalk = true makes the boot callback open the chat once booting succeeds, since
            // the session is not ready yet at this point.
            connect(activity, openTalk = true)
        }
    }
}
