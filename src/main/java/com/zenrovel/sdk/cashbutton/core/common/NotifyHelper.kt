/*
 * Builds and refreshes a persistent status-bar notification whose custom layout shows cash, coin,
 * ticket and cash box figures read from AppDataStore. It also decides when to show a guide popup
 * that steers the user toward enabling that notification. getServiceNotification assembles the
 * RemoteViews, click targets and channel into a builder, and updateServiceNotification posts it
 * under the fixed serviceNotifyID, so each call replaces the previous notification. The private
 * make helpers pick text and icons, and switch to placeholder values while
 * CashButtonConfig.inspecting is true. The guide flow reads hasGuide, which chains server flags,
 * preferences and a three-day delay, and showGuidePopup writes the preferences that later turn it
 * off.
 */
package com.zenrovel.sdk.cashbutton.core.common

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppName
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppPackageName
import com.zenrovel.sdk.cashbutton.core.extension.toHtml
import com.zenrovel.sdk.cashbutton.core.extension.toLocale
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.dialog.NotifyGuidePopupDialog
import com.zenrovel.sdk.cashbutton.ui.cashbox.CashBoxViewActivity
import org.joda.time.DateTime
import org.joda.time.Days

object NotifyHelper {
    const val NAME = "NotifyHelper"

    /**
     * On Android O and later this ID is created in getServiceNotification and queried by both
     * enabled checks, so the checks only find a real channel after a notification has been built
     * at least once.
     */
    const val serviceNotifyChannelID = "screen_service_channel"
    /**
     * Fixed ID passed to notify, so reposting replaces the existing notification instead of
     * stacking a new one.
     */
    const val serviceNotifyID = 1120

    /**
     * True once at least three whole days have passed since the stored first dashboard day; an
     * empty or unparseable stored value gives false.
     */
    val threeDaysAfterFirstOpenDashBoard: Boolean
        get() {
            val firstDateString = PrefRepository.DashBoard.firstShowDay

            if (firstDateString.isNotEmpty()) {
                try {
                    val nowTime = DateTime()
                    val participatedDateTime = DateTime(firstDateString)
                    // daysBetween counts complete days only, so a first day stored 2 days and 23
                    // hours ago yields 2, and the result stays false until the next full day
                    // passes.
                    val days = Days.daysBetween(participatedDateTime, nowTime).days
                    val condition = days >= 3
                    LogTracer.i { "$NAME -> threeDaysAfterParticipation : $condition -> days : $days // $participatedDateTime" }
                    return condition
                } catch (e: Exception) {
                    return false
                }
            }

            return false
        }

    /**
     * On O and later only the service channel is consulted, not the app-wide switch. A channel
     * that does not exist yet gives a null importance, which differs from IMPORTANCE_NONE, so the
     * result is true.
     */
    fun areNotificationsEnabled(context: Context): Boolean = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = notificationManager.getNotificationChannel(serviceNotifyChannelID)
            channel?.importance != NotificationManager.IMPORTANCE_NONE
        }

        else -> NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Requires both the app-wide switch and, on O and later, a service channel not set to
     * IMPORTANCE_NONE; any exception while querying yields false.
     */
    fun checkNotificationsEnabled(context: Context): Boolean {
        try {
            val areNotificationsEnabled: Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
            val channelImportance: Boolean = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    LogTracer.i { "checkNotificationsEnabled -> checked -> channelImportance" }
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val channel = notificationManager.getNotificationChannel(serviceNotifyChannelID)
                    channel?.importance != NotificationManager.IMPORTANCE_NONE
                }

                else -> true
            }
            LogTracer.i { "checkNotificationsEnabled -> { areNotificationsEnabled:$areNotificationsEnabled, channelImportance:$channelImportance }" }
            return areNotificationsEnabled && channelImportance
        } catch (e: Exception) {
            LogTracer.e { "checkNotificationsEnabled -> { Exception:${e.message} }" }
            return false
        }
    }

    fun getServiceNotification(context: Context, testStr: String = ""): NotificationCompat.Builder {
        // Values from CashButtonConfig.notifyModel override the defaults; an icon resource ID of
        // zero or below counts as unset and falls back to a bundled drawable.
        val appName = CashButtonConfig.notifyModel.name ?: context.partnerAppName
        val appIcon = if (CashButtonConfig.notifyModel.appIconResourceId > 0) CashButtonConfig.notifyModel.appIconResourceId else R.drawable.avtcb_vd_notify_app_name
        val statusIcon = if (CashButtonConfig.notifyModel.statusIconResourceId > 0) CashButtonConfig.notifyModel.statusIconResourceId else R.drawable.cash_button_notify_small_icon

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationLayout = RemoteViews(context.packageName, R.layout.component_notification_service_layout)

        notificationLayout.setImageViewResource(R.id.notify_icon, appIcon)
        notificationLayout.setTextViewText(R.id.notify_name, appName)
        // The localized balance is inserted into the format string and the result converted from
        // HTML, so the string resource may carry markup.
        notificationLayout.setTextViewText(R.id.notify_cash_balance, context.getString(R.string.zenrovel_string_notify_view_balance).format(AppDataStore.Cash.balance.toLocale).toHtml)
        notificationLayout.setTextViewText(R.id.notify_coin_balance, makeNotifyCoinText())
        notificationLayout.setTextViewText(R.id.notify_ticket_quantity, makeNotifyTicketText())
        notificationLayout.setTextViewText(R.id.notify_cash_box_quantity, makeNotifyCashBoxText())
        // testStr defaults to empty and is appended after the content text, so a caller can tag a
        // notification without changing the layout.
        notificationLayout.setTextViewText(R.id.notify_content, makeNotifyContentText(context) + testStr)

        notificationLayout.setImageViewResource(R.id.notify_ticket_image, makeNotifyTicketDrawable())
        notificationLayout.setImageViewResource(R.id.notify_coin_image, makeNotifyCoinDrawable())
        notificationLayout.setImageViewResource(R.id.notify_cash_box_image, makeNotifyCashBoxDrawable())

        // When the cash box feature is off in preferences the whole container is hidden, which
        // also hides the click target set below.
        notificationLayout.setViewVisibility(R.id.notify_cash_box_container, if (PrefRepository.CashBox.useCashBox) View.VISIBLE else View.GONE)

        // Tapping the cash box area opens CashBoxViewActivity when a box is available; otherwise
        // it launches the partner app. If that package has no launch intent, the !! throws, the
        // exception is caught, and the area gets no click action.
        val notificationIntent = when {
            AppDataStore.CashBox.isAvailable -> Intent(context, CashBoxViewActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            else -> try {
                context.packageManager.getLaunchIntentForPackage(CashButtonConfig.partnerAppInfo.appPackageName)!!
            } catch (e: Exception) {
                null
            }
        }

        if (notificationIntent != null) {
            // Request code 1123 keeps this PendingIntent separate from the content intent, which
            // uses code 0. FLAG_UPDATE_CURRENT lets each rebuild replace the extras.
            val notificationPendingIntent = PendingIntent.getActivity(context, 1123, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationLayout.setOnClickPendingIntent(R.id.notify_cash_box_container, notificationPendingIntent)
        }

        // Tapping anywhere else on the notification brings the host app's launcher activity
        // forward, reusing an existing top instance rather than stacking a new one.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        }

        val contentPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = when {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) -> {
                // Creating a channel whose ID already exists does not reset the user's importance
                // choice, so repeating this on every rebuild keeps the channel present without
                // overriding user settings.
                NotificationChannel(serviceNotifyChannelID, "캐시버튼 알림창 상태바", NotificationManager.IMPORTANCE_DEFAULT).run {
                    context.getSystemService(Context.NOTIFICATION_SERVICE).run { this as NotificationManager }.createNotificationChannel(this)
                }
                NotificationCompat.Builder(context, serviceNotifyChannelID)
            }

            else -> NotificationCompat.Builder(context)
        }

        builder.apply {
            // Only the first post alerts, so later updates through updateServiceNotification
            // refresh the view silently. setOngoing keeps the user from swiping the notification
            // away.
            setOnlyAlertOnce(true)
            setOngoing(true)
            setSmallIcon(statusIcon)
            setContentIntent(contentPendingIntent)
            setContent(notificationLayout)
        }

        return builder
    }

    fun setGuideShowDate() {
        // Stores the current time plus 30 days in epoch milliseconds; once this is non-zero, the
        // showDateTime check in hasGuide no longer passes.
        val newShowDate = DateTime().plusDays(30).run { millis }
        PrefRepository.NotificationBar.showDateTime = newShowDate
    }

    /**
     * The first matching branch decides, so order matters. Login and server status must be on, no
     * attendance popup may be pending, and the notification bar must not already be allowed. A
     * user who never saw the first guide then gets it after three days; otherwise it shows only if
     * the setting flag is on and no show date is stored.
     */
    val hasGuide: Boolean
        get() = when {
            !CashButtonConfig.isLoginVerify -> false.also { LogTracer.i { "$NAME ->  !hasGuidePopup -> !isLoginVerify (from server)" } }
            !CashButtonConfig.cashButtonStatus -> false.also { LogTracer.i { "$NAME -> !hasGuidePopup -> !PrefRepository.Config.useCashButton (from server)" } }
            AttendanceMissionHelper.hasPopup -> false.also { LogTracer.i { "$NAME -> hasGuidePopup ->  AttendanceMissionHelper.hasPopup" } }
            PrefRepository.Account.allowNotificationBar -> false.also { LogTracer.i { "$NAME -> hasGuidePopup ->  PrefRepository.Account.allowNotificationBar" } }
            // Example: if the first guide was never shown and the dashboard was first opened four
            // days ago, the result is true. If it was opened yesterday, the result is false, with
            // no fall-through to later branches.
            !PrefRepository.NotificationBar.showFirstGuidePopup -> {
                LogTracer.i { "$NAME -> hasGuidePopup ->  PrefRepository.Account.showFirstGuidePopup $threeDaysAfterFirstOpenDashBoard" }
                threeDaysAfterFirstOpenDashBoard
            }

            AppConstants.Setting.NotificationBar.showGuidePopUp -> {
                LogTracer.i {
                    "$NAME -> hasGuidePopup ->  PrefRepository.PopupAttendanceMission.isShowGuidePopup " +
                        "showGuidePopUp : ${AppConstants.Setting.NotificationBar.showGuidePopUp} " +
                        "condition : ${PrefRepository.NotificationBar.showDateTime == 0L}"
                }
                // setGuideShowDate writes a non-zero future time on every dialog action, so after
                // any action this branch yields false.
                PrefRepository.NotificationBar.showDateTime == 0L
            }

            else -> false
        }

    /**
     * Whatever action the dialog reports, the next show date is pushed 30 days ahead and the
     * first-guide flag is set, so hasGuide then skips the three-day branch.
     */
    fun showGuidePopup(activity: Activity) {
        if (hasGuide) {
            NotifyGuidePopupDialog(activity, object : NotifyGuidePopupDialog.IPopupAction {
                override fun onAction(actionType: NotifyGuidePopupDialog.PopupActionType) {
                    setGuideShowDate()
                    // Writes only while the flag is still false, avoiding a redundant preference
                    // write.
                    if (PrefRepository.NotificationBar.showFirstGuidePopup.not()) PrefRepository.NotificationBar.showFirstGuidePopup = true
                    LogTracer.e { "NotifyHelper -> showGuidePopup -> NotifyGuidePopupDialog-> onAction -> $actionType" }
                }
            }).show()
        }
    }

    /**
     * Opens the notification settings for the partner app's package; the extras differ by API
     * level because each settings screen reads different keys.
     */
    fun startSystemSettingDetail(activity: Activity) {
        val packageName = activity.partnerAppPackageName
        val intent = Intent()
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            }

            // From Lollipop up to O the settings screen reads the package and UID under these
            // unprefixed keys.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", activity.applicationInfo?.uid)
            }

            else -> {
                // Below Lollipop the general app details page is opened instead, addressed through
                // a package URI.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:$packageName")
            }
        }
        activity.startActivity(intent)
    }

    /**
     * During inspection the coin and ticket counts show a dash instead of numbers.
     */
    private fun makeNotifyCoinText(): String = when {
        CashButtonConfig.inspecting -> "-"
        else -> AppDataStore.Coin.balance.toLocale
    }

    private fun makeNotifyTicketText(): String = when {
        CashButtonConfig.inspecting -> "-"
        else -> ticketCount().toLocale
    }

    /**
     * Receivable tickets from both conditions are summed; for example, 2 and 1 give 3, which
     * drives both the ticket text and its on or off icon.
     */
    private fun ticketCount(): Int = AppDataStore.TicketCondition.receivableCount + AppDataStore.RvTicketCondition.receivableCount

    /**
     * The cash box figure is only ever 1 or 0, never a real quantity.
     */
    private fun makeNotifyCashBoxText(): String = when {
        CashButtonConfig.inspecting -> "0"
        AppDataStore.CashBox.isAvailable -> "1"
        else -> "0"
    }

    private fun makeNotifyContentText(context: Context): String = when {
        CashButtonConfig.inspecting -> context.getString(R.string.zenrovel_string_notify_view_inspect_text)
        else -> context.getString(R.string.zenrovel_string_notify_view_text)
    }

    /**
     * Icons show the on variant only for a positive balance or count; zero, a negative value, or
     * inspection shows the off variant.
     */
    private fun makeNotifyCoinDrawable(): Int = when {
        CashButtonConfig.inspecting -> R.drawable.avtcb_vd_notify_coin_off
        AppDataStore.Coin.balance > 0 -> R.drawable.avtcb_vd_notify_coin_on
        else -> R.drawable.avtcb_vd_notify_coin_off
    }

    private fun makeNotifyTicketDrawable(): Int = when {
        CashButtonConfig.inspecting -> R.drawable.avtcb_vd_notify_ticket_off
        ticketCount() > 0 -> R.drawable.avtcb_vd_notify_ticket_on
        else -> R.drawable.avtcb_vd_notify_ticket_off
    }

    private fun makeNotifyCashBoxDrawable(): Int = when {
        CashButtonConfig.inspecting -> R.drawable.avtcb_ic_cash_box_button_off
        AppDataStore.CashBox.isAvailable -> R.drawable.avtcb_ic_cash_box_button
        else -> R.drawable.avtcb_ic_cash_box_button_off
    }

    /**
     * Rebuilds the whole notification from current data and reposts it under serviceNotifyID. Any
     * exception during build or notify is logged and swallowed, so callers get no failure signal.
     */
    fun updateServiceNotification(context: Context) {
        val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            notifyManager.notify(serviceNotifyID, getServiceNotification(context).build())
        } catch (e: Exception) {
            LogTracer.e { "ServiceNotification is not register" }
        }
    }
}
