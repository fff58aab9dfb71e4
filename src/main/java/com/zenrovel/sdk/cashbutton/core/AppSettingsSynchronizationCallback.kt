/*
 * Applies the settings response to AppConstants and AppDataStore. onSuccess writes appInfo,
 * mission, cashBox and notificationBar as it meets them. It builds the seven App sections only
 * when present, then passes them together to App.updateSettings. adNetwork and adPlacement go to
 * AppDataStore last. The given lambda runs once per response: on success after every write, and on
 * failure with nothing written.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResSettings
import com.zenrovel.sdk.cashbutton.core.entity.settings.ButtonRefreshSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.CashTicketSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.CashWithdrawSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.GuideSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.InviteSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.PopADSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.RvTicketSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.SlideADSetting
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toFloatValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONObjectValue
import com.zenrovel.sdk.cashbutton.core.extension.toLongValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

/**
 * The lambda gets no data; callers read the results from AppConstants and AppDataStore.
 */
class AppSettingsSynchronizationCallback(
    val callback: () -> Unit
) : IEnvelopeCallback<ResSettings> {
    /**
     * The callback fires before the failure is logged. No setting is written on failure.
     */
    override fun onFailure(failure: EnvelopeFailure) {
        this@AppSettingsSynchronizationCallback.callback.invoke()
        LogTracer.e { "AppDataStore#AppSettings -> synchronization -> getTicket -> onFailure -> ${failure.rawValue}" }
    }

    override fun onSuccess(envelope: ResSettings) {
        // Each section stays null when the response omits it. All seven are then passed together
        // to App.updateSettings.
        var buttonRefreshSetting: ButtonRefreshSetting? = null
        // term falls back to 0 and animationInterval to 250. cash and maximumCash use the helper's
        // own default.
        envelope.buttonRefresh?.let { jsonObject ->
            buttonRefreshSetting = ButtonRefreshSetting(
                term = jsonObject.toIntValue(key = "term", default = 0),
                cash = jsonObject.toIntValue(key = "cash"),
                maximumCash = jsonObject.toIntValue(key = "maximumCash"),
                animationInterval = jsonObject.toLongValue(key = "animationInterval", default = 250),
            )
        }

        var slideADSetting: SlideADSetting? = null
        envelope.slideAD?.let { jsonObject ->
            slideADSetting = SlideADSetting(
                overCount = jsonObject.toIntValue(key = "overCount"),
                benefitOverCount = jsonObject.toIntValue(key = "benefitOverCount")
            )
        }

        var popADSetting: PopADSetting? = null
        // A present popAD does not fall back to App's initial closeDelay 1500. A missing key takes
        // the helper's default. bannerCenter defaults to false and closeButtonSize to 1.0f.
        envelope.popAD?.let { jsonObject ->
            popADSetting = PopADSetting(
                closeDelay = jsonObject.toIntValue(key = "closeDelay"),
                position = jsonObject.toFloatValue(key = "position"),
                interval = jsonObject.toIntValue(key = "interval"),
                bannerCenter = jsonObject.toBooleanValue(key = "bannerCenter", default = false),
                closeButtonSize = jsonObject.toFloatValue(key = "closeButtonSize", default = 1.0f)
            )
        }

        var inviteSetting: InviteSetting? = null
        // This is where useInvite is set; App's initial invite leaves it at InviteSetting's
        // default.
        envelope.invite?.let { jsonObject ->
            inviteSetting = InviteSetting(
                dailyLimit = jsonObject.toIntValue(key = "dailyLimit"),
                useInvite = jsonObject.toBooleanValue(key = "useInvite")
            )
        }

        var cashWithdrawSetting: CashWithdrawSetting? = null
        // A present cashWithdraw without "exchangeRate" does not keep the initial 1f; it takes the
        // helper's default.
        envelope.cashWithdraw?.let { jsonObject ->
            cashWithdrawSetting = CashWithdrawSetting(
                exchangeRate = jsonObject.toFloatValue(key = "exchangeRate"),
                commission = jsonObject.toIntValue(key = "commission"),
                onetimeLimit = jsonObject.toIntValue(key = "onetimeLimit")
            )
        }

        var cashTicketSetting: CashTicketSetting? = null
        envelope.cashTicket?.let { jsonObject ->
            cashTicketSetting = CashTicketSetting(
                period = jsonObject.toIntValue(key = "period"),
                limitCount = jsonObject.toIntValue(key = "limitCount"),
                position = jsonObject.toFloatValue(key = "position"),
                interval = jsonObject.toIntValue(key = "interval")
            )
        }

        var cashRvTicketSetting: RvTicketSetting? = null
        // The response key is cashRvTicket, but it fills App.rvTicket.
        envelope.cashRvTicket?.let { jsonObject ->
            cashRvTicketSetting = RvTicketSetting(
                period = jsonObject.toIntValue(key = "period"),
                limitCount = jsonObject.toIntValue(key = "limitCount")
            )
        }

        // "store" may be missing, which leads to a null store setting.
        envelope.appInfo?.let { jsonObject ->
            AppConstants.Setting.AppInfo.updateSettings(
                name = jsonObject.toStringValue(key = "name"),
                initial = jsonObject.toStringValue(key = "initial"),
                websiteURLs = jsonObject.toJSONObjectValue(key = "store")
            )
        }

        // A mission section always rewrites guide. Without guide.attendance it becomes show =
        // false and replaces any guide from an earlier sync.
        envelope.mission?.let { jsonObject ->
            var guideSetting: GuideSetting = GuideSetting(
                attendance = GuideSetting.Attendance(
                    show = false
                )
            )

            if (jsonObject.has("guide")) {
                // When present, "guide" must be a JSON object, because getJSONObject throws
                // otherwise. has() only covers a missing key.
                jsonObject.getJSONObject("guide")?.let { guideJsonObject ->
                    if (guideJsonObject.has("attendance")) {
                        // dayInterval is read only here; the fallback GuideSetting leaves it at
                        // its default.
                        guideJsonObject.toJSONObjectValue(key = "attendance")?.let { attendanceJsonObject ->
                            guideSetting = GuideSetting(
                                attendance = GuideSetting.Attendance(
                                    show = attendanceJsonObject.toBooleanValue(key = "show"),
                                    dayInterval = attendanceJsonObject.toIntValue(key = "dayInterval")
                                )
                            )
                        }
                    }
                }
            }

            // "attendance" here is the deeplink string directly under mission, not
            // guide.attendance.
            AppConstants.Setting.Mission.updateSettings(
                attendanceDeeplink = jsonObject.toStringValue(key = "attendance"),
                guide = guideSetting
            )
        }

        envelope.cashBox?.let { jsonObject ->
            var cashBoxPopADSetting: PopADSetting =
                PopADSetting(
                    closeDelay = 1500,
                    position = 0.5f,
                    interval = 1
                )
            // The cash box interval is always 1, even when the response sends one. Without popAD
            // the 1500, 0.5f and 1 defaults replace any earlier cash box popAD.
            jsonObject.toJSONObjectValue(key = "popAD")?.let { jsonObjectPopAD ->
                cashBoxPopADSetting = PopADSetting(
                    closeDelay = jsonObjectPopAD.toIntValue(key = "closeDelay"),
                    position = jsonObjectPopAD.toFloatValue(key = "position"),
                    interval = 1
                )
            }

            AppConstants.Setting.CashBox.updateSettings(
                useCashBox = jsonObject.toBooleanValue(key = "useCashBox"),
                passNoAD = jsonObject.toBooleanValue(key = "passNoAD"),
                popADSettings = cashBoxPopADSetting
            )
        }

        envelope.notificationBar?.let { jsonObject ->
            var notificationBarGuideFlagValue = true
            // The flag is read from a nested key (notificationBar.guide.guide). It stays true when
            // either level is missing.
            jsonObject.toJSONObjectValue(key = "guide")?.let {
                // Example: {"use":false,"guide":{"guide":false}} gives use false and flag false.
                // {"use":false} gives use false and flag true.
                notificationBarGuideFlagValue = it.toBooleanValue(key = "guide", default = true)
            }
            AppConstants.Setting.NotificationBar.updateSettings(
                useNotificationBar = jsonObject.toBooleanValue(key = "use", default = true),
                guideFlag = notificationBarGuideFlagValue
            )
        }

        // This runs even when every section is null. It follows the appInfo, mission, cashBox and
        // notificationBar updates.
        AppConstants.Setting.App.updateSettings(
            buttonRefreshSetting = buttonRefreshSetting,
            slideADSetting = slideADSetting,
            popADSetting = popADSetting,
            inviteSetting = inviteSetting,
            cashWithdrawSetting = cashWithdrawSetting,
            cashTicketSetting = cashTicketSetting,
            cashRvTicketSetting = cashRvTicketSetting
        )

        // Ad network and placement are written only when present. Otherwise the stored values are
        // not touched.
        envelope.adNetwork?.let { jsonObject ->
            AppDataStore.AppSettings.setADNetwork(json = jsonObject)
        }

        // The JSON goes to AppDataStore as is; its parsing is not done here.
        envelope.adPlacement?.let { jsonObject ->
            AppDataStore.AppSettings.setADPlacement(json = jsonObject)
        }

        // The callback runs only after all settings are written, so the caller reads the updated
        // values.
        this@AppSettingsSynchronizationCallback.callback.invoke()

        // Logged after the callback returns, with the raw response.
        LogTracer.i { "AppDataStore#AppSettings -> synchronization -> getSettings -> onSuccess -> ${envelope.rawValue}" }
    }
}
