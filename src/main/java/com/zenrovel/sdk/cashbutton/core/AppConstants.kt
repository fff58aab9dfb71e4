/*
 * Holds the SDK's shared state in nested objects. Account and Device read PrefRepository on each
 * access. The Setting objects keep in-memory defaults that the settings sync replaces through
 * their updateSettings methods. Most Setting properties have private setters, so updateSettings is
 * their only writer; hasCommentPopup is the exception and can be set directly. CashBox keeps its
 * two flags in the preferences instead of memory. CashRoulette is a fixed table that no sync
 * touches.
 */
package com.zenrovel.sdk.cashbutton.core

import android.os.Build
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.roulette.RouletteInfoEntity
import com.zenrovel.sdk.cashbutton.core.entity.settings.ADNetworkSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.ADPlacementSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.AppInfoSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.ButtonRefreshSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.CashTicketSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.CashWithdrawSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.GuideSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.InviteSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.PopADSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.RvTicketSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.SlideADSetting
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.platform.PlatformDeviceManager
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import org.joda.time.DateTime
import org.json.JSONObject

/**
 * The account and device values the SDK sends with its requests, and the settings that the
 * server hands out at start (app settings sync). Settings live in memory until the next sync.
 */
object AppConstants {

    /**
     * Nothing here is cached: each property reads PrefRepository on every access, so a value
     * written there shows at once.
     */
    object Account {
        val userID: String
            get() = PrefRepository.Account.userID

        val accessToken: String?
            get() = PrefRepository.Account.accessToken

        /**
         * A stored access token means a login took place; FlowLogin verifies it with the server.
         */
        fun isLogin(): Boolean = PrefRepository.Account.accessToken.isNotEmpty()

        /**
         * The birth years accepted on sign-up: from 100 years back to 14 years back.
         */
        val ageRange: Pair<Int, Int>
            get() = DateTime().year.let { Pair(it - 100, it - 14) }

        /**
         * Current year minus the stored birth year. With year Y and birth year "Y-30" the result
         * is 30. An empty or non-numeric birth year falls back to the current year and gives 0.
         */
        val age: Int
            get() = DateTime().year - (PrefRepository.Account.birthYear.toIntOrNull() ?: DateTime().year)
    }

    object Device {
        /**
         * Read from the platform once and kept in the preferences.
         */
        val androidID: String
            get() = PrefRepository.Device.androidId.ifEmpty {
                // ifEmpty asks the platform only while the stored id is empty, and the also writes
                // the result back so later reads skip the call. An empty platform result is asked
                // for again on the next read.
                PlatformDeviceManager.getDeviceAndroidID().also { PrefRepository.Device.androidId = it }
            }

        /**
         * True on API 21 and above.
         */
        val allowAdsApiLevel: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    object Setting {

        object Advertise {
            /**
             * Every key starts empty until a sync writes the network. Only updateSettings below
             * can replace it.
             */
            internal var network = ADNetworkSetting(
                igaWorks = ADNetworkSetting.IGAWorks(appKey = "", hashKey = ""),
                manPlus = ADNetworkSetting.ManPlus(publisherCode = "", mediaCode = ""),
                unityAds = ADNetworkSetting.UnityAds(gameID = ""),
                vungle = ADNetworkSetting.Vungle(appID = ""),
                zenvitec = ADNetworkSetting.Zenvitec(nativeUnitID = "", feedUnitID = ""),
                fennera = ADNetworkSetting.Fennera(mediaKey = "")
            )
                private set

            var placement = ADPlacementSetting(
                inApp = ADPlacementSetting.InApp("", "", ""),
                cashButton = ADPlacementSetting.CashButton("", ""),
                cashTicket = ADPlacementSetting.CashTicket("", "", "", "", "", "", "", ""),
                rvTicket = ADPlacementSetting.RvTicket("", "", "", "", "", ""),
                cashBox = ADPlacementSetting.CashBox("", "", "", "", "", "", "", "")
            )
                private set

            /**
             * The defaults keep the current value, so updateSettings(placement = p) replaces only
             * the placement and leaves the network as it is.
             */
            internal fun updateSettings(network: ADNetworkSetting = this.network, placement: ADPlacementSetting = this.placement) {
                this.network = network
                this.placement = placement
            }
        }

        object App {
            /**
             * animationInterval 250L is also the default the sync uses when the response has no
             * "animationInterval".
             */
            internal var buttonRefresh = ButtonRefreshSetting(term = 0, cash = 0, maximumCash = 0, animationInterval = 250L)
                private set
            var slideAD = SlideADSetting(overCount = 0, benefitOverCount = 0)
                private set
            /**
             * These are the same values CashBox.popAD starts with, and the same ones the sync uses
             * when cashBox has no popAD.
             */
            var popAD = PopADSetting(closeDelay = 1500, position = 0.5f, interval = 1)
                private set
            var invite = InviteSetting(dailyLimit = 0)
                private set
            internal var cashWithdraw = CashWithdrawSetting(exchangeRate = 1f, commission = 0, onetimeLimit = 0)
                private set
            internal var cashTicket = CashTicketSetting(period = 0, limitCount = 0, position = 0.5f, interval = 0)
                private set
            var rvTicket = RvTicketSetting(period = 0, limitCount = 0)
                private set

            /**
             * Set after a win, so the app asks for a store review once the user is back.
             */
            var hasCommentPopup = false

            /**
             * The support notice that explains the SMS verification.
             */
            const val smsAuthInfoNoticeID = "sms-auth-info"

            /**
             * A null section keeps its current value.
             */
            internal fun updateSettings(
                buttonRefreshSetting: ButtonRefreshSetting?,
                slideADSetting: SlideADSetting?,
                popADSetting: PopADSetting?,
                inviteSetting: InviteSetting?,
                cashWithdrawSetting: CashWithdrawSetting?,
                cashTicketSetting: CashTicketSetting?,
                cashRvTicketSetting: RvTicketSetting?
            ) {
                // Each section is its own field. A response carrying only slideAD replaces slideAD
                // and leaves the other six untouched.
                buttonRefreshSetting?.let { buttonRefresh = it }
                slideADSetting?.let { slideAD = it }
                popADSetting?.let { popAD = it }
                inviteSetting?.let { invite = it }
                cashWithdrawSetting?.let { cashWithdraw = it }
                cashTicketSetting?.let { cashTicket = it }
                cashRvTicketSetting?.let { rvTicket = it }
            }
        }

        object AppInfo {
            /**
             * updateSettings swaps the whole object, so name and store always come from the same
             * sync.
             */
            private var setting = AppInfoSetting()

            val name: String
                get() = setting.name

            internal val storeSetting: AppInfoSetting.StoreSetting?
                get() = setting.store

            /**
             * The partner's own weather app (its store builds share this package prefix).
             */
            val isHaruWeatherApp: Boolean
                get() = CashButtonConfig.partnerAppInfo.appPackageName.startsWith("com.zenrovel.aos.haru")

            /**
             * A null websiteURLs gives a null store, which storeSetting then returns. initial is
             * kept in the setting but has no getter here.
             */
            fun updateSettings(name: String, initial: String, websiteURLs: JSONObject?) {
                setting = AppInfoSetting(
                    name = name,
                    initial = initial,
                    store = websiteURLs?.let { AppInfoSetting.StoreSetting(url = it.toStringValue("url")) }
                )
            }
        }

        object Mission {
            var attendance: String = ""
                private set
            var guideSetting = GuideSetting()
                private set

            /**
             * The attendance deeplink and the guide are always replaced together.
             */
            fun updateSettings(attendanceDeeplink: String, guide: GuideSetting) {
                attendance = attendanceDeeplink
                guideSetting = guide
            }
        }

        object CashBox {
            /**
             * Kept in the preferences, which the notification bar reads too.
             */
            val useCashBox: Boolean
                get() = PrefRepository.CashBox.useCashBox
            /**
             * Like useCashBox, this is read from the preferences on each access; popAD, by
             * contrast, stays in memory.
             */
            val passNoAD: Boolean
                get() = PrefRepository.CashBox.passNoAD
            var popAD = PopADSetting(closeDelay = 1500, position = 0.5f, interval = 1)
                private set

            fun updateSettings(useCashBox: Boolean, passNoAD: Boolean, popADSettings: PopADSetting) {
                // Both flags go to the preferences, so the getters above see them at once.
                PrefRepository.CashBox.useCashBox = useCashBox
                PrefRepository.CashBox.passNoAD = passNoAD
                popAD = popADSettings
            }
        }

        object NotificationBar {
            /**
             * Both start true, so the bar and its guide popup stay on until a sync says otherwise.
             */
            var use = true
                private set
            var showGuidePopUp = true
                private set

            fun updateSettings(useNotificationBar: Boolean, guideFlag: Boolean) {
                use = useNotificationBar
                showGuidePopUp = guideFlag
            }
        }

        object CashRoulette {
            /**
             * The look and odds of each roulette by its ID: the plate stops at winAngle on a win and
             * at one of loseAngle otherwise. The game's participate item overrides ticketCount.
             */
            internal val infoTable = hashMapOf(
                "7d0255b7358d422094f20a9e946bc642" to roulette(winAmount = 50, ticketCount = 1),
                "2a912a4d53ce4ccd9b242420b93731b6" to roulette(winAmount = 600, ticketCount = 5),
                "3944077379714bbd8f0e48e0000b2599" to roulette(winAmount = 7000, ticketCount = 30)
            )

            /**
             * All three roulettes share the same images. Their only differences are winAmount and
             * ticketCount. The float array lists seven angles, 45 to 315 in steps of 45.
             */
            private fun roulette(winAmount: Int, ticketCount: Int) = RouletteInfoEntity(
                R.drawable.avtcb_ir_cash_roulette_plate, R.drawable.avtcb_ir_cash_roulette_bet,
                R.drawable.avtcb_ir_cash_roulette_win, 0f, winAmount,
                R.drawable.avtcb_ir_cash_roulette_lose, floatArrayOf(45f, 90f, 135f, 180f, 225f, 270f, 315f), 0,
                ticketCount
            )
        }
    }
}
