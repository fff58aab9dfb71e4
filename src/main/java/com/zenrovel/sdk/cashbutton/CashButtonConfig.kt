/*
 * Holds the SDK's process-wide settings and wires them up at startup. The host calls initializer
 * with its Application, which stores the context, reads partner app info and manifest meta-data,
 * registers LifecycleCallbacks, picks a notify model and resets the shake-it alarm flag.
 * LifecycleCallbacks adds one for each started activity and subtracts one for each stopped one in
 * foregroundCount, whose setter starts or stops FlowEventDispatcher only while cashButtonStatus is
 * true. The public JvmStatic functions let the host read and change snooze, notification bar,
 * guide and invite settings kept in PrefRepository and AppDataStore, and snooze and inspection
 * changes are pushed to Flower. Reading a lateinit field before it is assigned throws.
 */
package com.zenrovel.sdk.cashbutton

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.BuzzFeedHelper
import com.zenrovel.sdk.cashbutton.core.common.ChannelTalkHelper
import com.zenrovel.sdk.cashbutton.core.entity.PartnerAppInfo
import com.zenrovel.sdk.cashbutton.core.entity.base.AppMarketType
import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.ActivityLifeEventCallbacks
import com.zenrovel.sdk.cashbutton.core.entity.settings.InspectionSetting
import com.zenrovel.sdk.cashbutton.core.extension.metaValue
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppPackageName
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppVersionCode
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppVersionName
import com.zenrovel.sdk.cashbutton.core.extension.verifyMetaValue
import com.zenrovel.sdk.cashbutton.core.flow.FlowEventDispatcher
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyModel
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService
import com.facebook.ads.AdSettings
import org.joda.time.DateTime

object CashButtonConfig {

    const val NAME = "CashButton"
    const val versionCode = 33
    const val versionName = "1.3.13"

    /**
     * Optional listener. Each LifecycleCallbacks method forwards its event here when it is set,
     * before logging.
     */
    internal var activityEventCallbacks: ActivityLifeEventCallbacks? = null
    internal lateinit var appID: String
        private set
    internal var appLogging = true
    internal var cashButtonPosition = CashButtonPosition.END
        private set
    lateinit var appContext: Context
        private set

    // PartnerAppInfo
    // - 파트너 앱의 정보를 담고 있음
    internal lateinit var partnerAppInfo: PartnerAppInfo
        private set

    /**
     * Number of started minus stopped activities. The setter acts on the new value before storing
     * it, so 0→1 and 1→2 both call start() and 1→0 calls stop(). While cashButtonStatus is false,
     * neither is called, but the count is still stored so it stays accurate.
     */
    internal var foregroundCount: Int = 0
        set(value) {
            if (cashButtonStatus) {
                if (value > 0) {
                    FlowEventDispatcher.start()
                } else {
                    FlowEventDispatcher.stop()
                }
            }
            field = value
        }

    /**
     * Changed only through setInspecting, which calls Flower.inspection on every real change.
     */
    internal var inspecting: Boolean = false
        private set
    internal var inspectionSetting: InspectionSetting? = null
        private set

    internal lateinit var appSecret: String
        private set
    internal var isLoginVerify = true
    internal var appMarketType = AppMarketType.GOOGLEPLAY
        private set
    internal lateinit var igaworksAppId: String
        private set
    internal lateinit var notifyModel: CashNotifyModel

    /**
     * Turns true once initializer assigns appContext, which is its second step, so it is already
     * true while the rest of initializer is running.
     */
    internal val isInitialized: Boolean
        get() = this::appContext.isInitialized

    internal val cashButtonStatus: Boolean
        get() {
            LogTracer.i { "CashButtonConfig -> cashButtonStatus { isInitialized: $isInitialized, snoozeExpire: ${PrefRepository.Config.snoozeExpireDate} }" }
            // Only a snooze date still in the future counts as snoozed: the getter reads a past
            // date as 0, and setCashButtonSnoozeOff writes 0.
            return isInitialized && PrefRepository.Config.snoozeExpireDate == 0L
        }

    @JvmStatic
    fun actionSuggestion(activity: Activity) {
        ChannelTalkHelper.open(activity)
    }

    @JvmStatic
    fun getAllowNotificationBar(): Boolean {
        return PrefRepository.Account.allowNotificationBar
    }

    /**
     * Returns false before initializer runs or while a future snooze date is stored.
     */
    @JvmStatic
    fun getCashButtonState(): Boolean {
        return cashButtonStatus
    }

    @JvmStatic
    fun initInviteInfo(inviteMessage: String) {
        PrefRepository.Invite.customMessage = inviteMessage
    }

    @JvmStatic
    fun initializer(application: Application, position: CashButtonPosition = CashButtonPosition.END, notifyModel: CashNotifyModel? = null) {
        this.cashButtonPosition = position
        this.appContext = application
        this.partnerAppInfo = makePartnerAppInfo(context = application)

        // load meta elements
        this.resolveMetaInfo(context = application)

        // register lifecycle callback
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())

        // cash notification service
        this.notifyModel = when (val notifyModelValue = notifyModel) {
            // When the host passes no model, a default one is built over the application context.
            null -> CashNotifyModel(application.applicationContext, false)
            else -> notifyModelValue
        }

        // ad test device
        AdSettings.addTestDevice("105f8148-b1ed-43cf-8325-fe469e11e1e2")
        AdSettings.addTestDevice("e08338ed-f416-44d0-86a3-5dfd6a6945be")

        // buzz
        BuzzFeedHelper.init(application)

        // channel talk
        ChannelTalkHelper.init(application = application)

        // 셰이킷얼람 데이터 초기화
        this.resetNotificationForShakeItAlarm()
    }

    // PartnerAppInfo
    // - 파트너 앱의 정보를 담고 있음
    private fun makePartnerAppInfo(context: Context): PartnerAppInfo {
        return PartnerAppInfo(
            appPackageName = context.partnerAppPackageName,
            appVersionName = context.partnerAppVersionName,
            appVersionCode = context.partnerAppVersionCode,
        )
    }

    // 셰잌잇 알람 데이터를 초기화 함
    private fun resetNotificationForShakeItAlarm() {
        val prefConfig = PrefRepository.Config
        if (prefConfig.isCheckShakeItAlarm) {
            if (this.notifyModel.allowNotify.not()) {
                PrefRepository.Account.allowNotificationBar = false
                prefConfig.isCheckShakeItAlarm = false
            }
        }
    }

    private fun resolveMetaInfo(context: Context) {
        // Each lambda stores the value it receives. The igaworks_hash_key call passes no lambda,
        // so that value is checked but not kept.
        context.verifyMetaValue("zenrovel_appid") { appID = it }
        context.verifyMetaValue("zenrovel_appsecret") { appSecret = it }
        context.verifyMetaValue("zenrovel_market") { appMarketType = AppMarketType.from(it) }
        context.verifyMetaValue("igaworks_app_key") { igaworksAppId = it }
        context.verifyMetaValue("igaworks_hash_key")
        // A missing zenrovel_log entry turns logging off. Any present value other than "true", in
        // any letter case, also turns it off. Until this runs, appLogging keeps its default of
        // true.
        when (val logValue = context.metaValue("zenrovel_log")) {
            null -> appLogging = false
            else -> appLogging = logValue.equals("true", true)
        }
    }

    // Alarm Setting
    @JvmStatic
    fun setAllowNotificationBar(activity: Activity, action: Boolean) {
        // Delegates to CashNotifyService. This function does not write
        // PrefRepository.Account.allowNotificationBar itself.
        CashNotifyService.requestNotifyService(activity, action)
    }

    @JvmStatic
    fun setCashButtonSnoozeOff() {
        // Writing 0 makes cashButtonStatus true again. Flower is not notified here, which matches
        // the toast asking the user to restart the app. The toast needs appContext, so this
        // requires initializer to have run.
        PrefRepository.Config.snoozeExpireDate = 0L
        Toast.makeText(
            appContext,
            "캐시버튼이 활성화 되었습니다.\n앱을 재시작 하시면 캐시버튼이 노출됩니다.",
            Toast.LENGTH_SHORT
        ).show()
    }

    @JvmStatic
    fun setCashButtonSnoozeOn(dayAfter: Int) {
        // Unlike setCashButtonSnoozeOff, this checks isInitialized first.
        if (CashButtonConfig.isInitialized) {
            // The argument is a number of days, so dayAfter = 2 adds 2 days. Before
            // initializer this call does nothing.
            PrefRepository.Config.snoozeExpireDate = DateTime().plusDays(dayAfter).millis
            // Called after the new expiry is stored, so Flower reads the snoozed state.
            Flower.configActiveUpdate()
        }
    }

    @JvmStatic
    fun setGuideMessage(guideMessage: String, backgroundColor: String = "#ffffff", textColor: String = "#000000") {
        AppDataStore.CashButtonInfo.guideMessage = guideMessage
        AppDataStore.CashButtonInfo.guideMessageBgColor = backgroundColor
        AppDataStore.CashButtonInfo.guideMessageTextColor = textColor
    }

    private fun setInspecting(newState: Boolean) {
        // Setting the same state again does nothing, so Flower.inspection fires only on a real
        // change.
        if (this.inspecting != newState) {
            this.inspecting = newState
            Flower.inspection()
        }
    }

    // for internal
    internal fun updateInspectingStatus(isInspecting: Boolean, model: InspectionSetting?) {
        // Flower.inspection runs before inspectionSetting is replaced. The model is stored even
        // when the inspecting state does not change.
        this.setInspecting(isInspecting)
        this.inspectionSetting = model
    }

    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(appActivity: Activity, savedInstanceState: Bundle?) {
            activityEventCallbacks?.onActivityCreated(appActivity, savedInstanceState)
            LogTracer.i { "CashButtonConfig -> registerActivityLifecycleCallbacks -> ${appActivity.javaClass.simpleName} -> onActivityCreated" }
        }

        override fun onActivityDestroyed(appActivity: Activity) {
            activityEventCallbacks?.onActivityDestroyed(appActivity)
            LogTracer.i { "CashButtonConfig -> registerActivityLifecycleCallbacks -> ${appActivity.javaClass.simpleName} -> onActivityDestroyed" }
        }

        override fun onActivityPaused(appActivity: Activity) {
            activityEventCallbacks?.onActivityPaused(appActivity)
            LogTracer.i { "CashButtonConfig -> registerActivityLifecycleCallbacks -> ${appActivity.javaClass.simpleName} -> onActivityPaused" }
        }

        override fun onActivityResumed(appActivity: Activity) {
            activityEventCallbacks?.onActivityResumed(appActivity)
            LogTracer.i { "CashButtonConfig -> registerActivityLifecycleCallbacks -> ${appActivity.javaClass.simpleName} -> onActivityResumed" }
        }

        override fun onActivitySaveInstanceState(appActivity: Activity, outState: Bundle) {
            activityEventCallbacks?.onActivitySaveInstanceState(appActivity, outState)
            LogTracer.i { "CashButtonConfig -> registerActivityLifecycleCallbacks -> ${appActivity.javaClass.simpleName} -> onActivitySaveInstanceState" }
        }

        override fun onActivityStarted(appActivity: Activity) {
            // The count is raised before the listener is told, so FlowEventDispatcher may already
            // be started when the listener runs.
            foregroundCount += 1
            activityEventCallbacks?.onActivityStarted(appActivity)
            LogTracer.i { "CashButtonConfig -> registerActivityLifecycleCallbacks -> ${appActivity.javaClass.simpleName} -> onActivityStarted" }
        }

        override fun onActivityStopped(appActivity: Activity) {
            // Lowered before forwarding. When the last started activity stops,
            // FlowEventDispatcher.stop runs first if the button is active.
            foregroundCount -= 1
            activityEventCallbacks?.onActivityStopped(appActivity)
            LogTracer.i { "CashButtonConfig -> registerActivityLifecycleCallbacks -> ${appActivity.javaClass.simpleName} -> onActivityStopped" }
        }
    }
}
