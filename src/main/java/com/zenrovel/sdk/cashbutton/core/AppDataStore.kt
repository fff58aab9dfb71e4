/*
 * Holds the SDK's process-wide state in nested singleton objects: ad network and placement
 * settings parsed from server JSON, the popup notice queue, the guide message, and the coin, cash,
 * ticket, ticket-condition and cash-box values. Most value objects read their starting value from
 * PrefRepository the first time the object is touched, and their internal setters write changes
 * back there and then call a Flower method so observers can refresh. The synchronization methods
 * pass a callback object to an ApiApp, ApiSupport, ApiCash, ApiInventory or ApiCashBox call. The
 * dispatcher entry points compare a stored hour or day stamp with the current one and request only
 * when they differ.
 */
package com.zenrovel.sdk.cashbutton.core

import android.content.Context

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.entity.base.PopupNoticeType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item.PopupItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.settings.ADNetworkSetting
import com.zenrovel.sdk.cashbutton.core.entity.settings.ADPlacementSetting
import com.zenrovel.sdk.cashbutton.core.extension.toJSONObjectValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiApp
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiCash
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiCashBox
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInventory
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiSupport
import com.bumptech.glide.Glide

import java.util.LinkedList
import java.util.Queue

import org.joda.time.DateTime

import org.json.JSONObject

object AppDataStore {
    //region [AppSettings]
    object AppSettings {
        private const val NAME = "AppDataStore#AppSettings"

        /**
         * Each of the six ad networks is rebuilt only when its key yields a JSON object; otherwise
         * the network already held in AppConstants is kept. For example, JSON holding only a
         * "vungle" object replaces the Vungle app ID and leaves IGAWorks, ManPlus, UnityAds,
         * Zenvitec and Fennera as they were.
         */
        internal fun setADNetwork(json: JSONObject) {
            val igaworksJsonObj = json.toJSONObjectValue("igaworks")
            val newIGAWorksIronSource = igaworksJsonObj?.let {
                ADNetworkSetting.IGAWorks(
                    appKey = igaworksJsonObj.toStringValue("appKey"),
                    hashKey = igaworksJsonObj.toStringValue("hashKey")
                )
            }

            val manplusJsonObj = json.toJSONObjectValue("manPlus")
            val newManPlusIronSource = manplusJsonObj?.let {
                ADNetworkSetting.ManPlus(
                    publisherCode = manplusJsonObj.toStringValue("publisherCode"),
                    mediaCode = manplusJsonObj.toStringValue("mediaCode")
                )
            }

            val unityAdsJsonObj = json.toJSONObjectValue("unityAds")
            val newUnityAdsIronSource = unityAdsJsonObj?.let {
                ADNetworkSetting.UnityAds(
                    gameID = unityAdsJsonObj.toStringValue("gameID")
                )
            }

            val vungleJsonObj = json.toJSONObjectValue("vungle")
            val newVungleIronSource = vungleJsonObj?.let {
                ADNetworkSetting.Vungle(
                    appID = vungleJsonObj.toStringValue("appID")
                )
            }

            val zenvitecJsonObj = json.toJSONObjectValue("zenvitec")
            val newZenvitecIronSource = zenvitecJsonObj?.let {
                ADNetworkSetting.Zenvitec(
                    nativeUnitID = zenvitecJsonObj.toStringValue("nativeUnitID"),
                    feedUnitID = zenvitecJsonObj.toStringValue("feedUnitID")
                )
            }

            val fenneraJsonObj = json.toJSONObjectValue("fennera")
            val newFenneraIronSource = fenneraJsonObj?.let {
                ADNetworkSetting.Fennera(
                    mediaKey = fenneraJsonObj.toStringValue("mediaKey")
                )
            }

            // The whole ADNetworkSetting is rebuilt and handed over at once, so the setting never
            // holds a mix of half-applied values while this method runs.
            val newAdNetwork = ADNetworkSetting(
                igaWorks = newIGAWorksIronSource
                    ?: AppConstants.Setting.Advertise.network.igaWorks,
                manPlus = newManPlusIronSource
                    ?: AppConstants.Setting.Advertise.network.manPlus,
                unityAds = newUnityAdsIronSource
                    ?: AppConstants.Setting.Advertise.network.unityAds,
                vungle = newVungleIronSource
                    ?: AppConstants.Setting.Advertise.network.vungle,
                zenvitec = newZenvitecIronSource
                    ?: AppConstants.Setting.Advertise.network.zenvitec,
                fennera = newFenneraIronSource
                    ?: AppConstants.Setting.Advertise.network.fennera
            )

            AppConstants.Setting.Advertise.updateSettings(network = newAdNetwork)
        }

        /**
         * Same merge rule as setADNetwork, applied to the five placement groups inApp, cashButton,
         * cashTicket, cashBox and rvTicket; a group missing from the JSON keeps its current
         * AppConstants value.
         */
        internal fun setADPlacement(json: JSONObject) {
            val inAppJsonObj = json.toJSONObjectValue("inApp")
            val newInAppIronSource = inAppJsonObj?.let {
                ADPlacementSetting.InApp(
                    linearSSP = inAppJsonObj.toStringValue("linearSSP"),
                    linearNative = inAppJsonObj.toStringValue("linearNative"),
                    cpcReward = inAppJsonObj.toStringValue("cpcReward")
                )
            }

            val cashButtonJsonObj = json.toJSONObjectValue("cashButton")
            val cashButtonInAppIronSource = cashButtonJsonObj?.let {
                ADPlacementSetting.CashButton(
                    popupSSP = cashButtonJsonObj.toStringValue("popupSSP"),
                    popupNative = cashButtonJsonObj.toStringValue("popupNative")
                )
            }

            val cashTicketJsonObj = json.toJSONObjectValue("cashTicket")
            val cashTicketInAppIronSource = cashTicketJsonObj?.let {
                ADPlacementSetting.CashTicket(
                    popupSSP = cashTicketJsonObj.toStringValue("popupSSP"),
                    popupNative = cashTicketJsonObj.toStringValue("popupNative"),
                    linearSSP = cashTicketJsonObj.toStringValue("linearSSP"),
                    interstitialOpenVideo = cashTicketJsonObj.toStringValue("interstitialOpenVideo"),
                    interstitialOpenSSP = cashTicketJsonObj.toStringValue("interstitialOpenSSP"),
                    interstitialOpenNative = cashTicketJsonObj.toStringValue("interstitialOpenNative"),
                    interstitialCloseSSP = cashTicketJsonObj.toStringValue("interstitialCloseSSP"),
                    interstitialCloseNative = cashTicketJsonObj.toStringValue("interstitialCloseNative")
                )
            }

            val cashBoxJsonObj = json.toJSONObjectValue("cashBox")
            val cashBoxInAppIronSource = cashBoxJsonObj?.let {
                ADPlacementSetting.CashBox(
                    popupSSP = cashBoxJsonObj.toStringValue("popupSSP"),
                    popupNative = cashBoxJsonObj.toStringValue("popupNative"),
                    linearSSP = cashBoxJsonObj.toStringValue("linearSSP"),
                    interstitialOpenVideo = cashBoxJsonObj.toStringValue("interstitialOpenVideo"),
                    interstitialOpenSSP = cashBoxJsonObj.toStringValue("interstitialOpenSSP"),
                    interstitialOpenNative = cashBoxJsonObj.toStringValue("interstitialOpenNative"),
                    interstitialCloseSSP = cashBoxJsonObj.toStringValue("interstitialCloseSSP"),
                    interstitialCloseNative = cashBoxJsonObj.toStringValue("interstitialCloseNative")
                )
            }

            // The JSON key is "rvTicket", and it fills the rvTicket field of the resulting
            // placement setting.
            val rvJsonObj = json.toJSONObjectValue("rvTicket")
            val rvInAppIronSource = rvJsonObj?.let {
                ADPlacementSetting.RvTicket(
                    linearSSP = rvJsonObj.toStringValue("linearSSP"),
                    interstitialOpenVideo = rvJsonObj.toStringValue("interstitialOpenVideo"),
                    interstitialOpenSSP = rvJsonObj.toStringValue("interstitialOpenSSP"),
                    interstitialOpenNative = rvJsonObj.toStringValue("interstitialOpenNative"),
                    interstitialCloseSSP = rvJsonObj.toStringValue("interstitialCloseSSP"),
                    interstitialCloseNative = rvJsonObj.toStringValue("interstitialCloseNative")
                )
            }

            // Only the placement part of the advertise settings is passed to updateSettings here;
            // the network part is set separately by setADNetwork.
            val newAdNetwork = ADPlacementSetting(
                inApp = newInAppIronSource
                    ?: AppConstants.Setting.Advertise.placement.inApp,
                cashButton = cashButtonInAppIronSource
                    ?: AppConstants.Setting.Advertise.placement.cashButton,
                cashTicket = cashTicketInAppIronSource
                    ?: AppConstants.Setting.Advertise.placement.cashTicket,
                rvTicket = rvInAppIronSource
                    ?: AppConstants.Setting.Advertise.placement.rvTicket,
                cashBox = cashBoxInAppIronSource
                    ?: AppConstants.Setting.Advertise.placement.cashBox
            )

            AppConstants.Setting.Advertise.updateSettings(placement = newAdNetwork)
        }

        /**
         * The caller's callback is wrapped in AppSettingsSynchronizationCallback, which receives
         * the ApiApp.getSettings response.
         */
        fun synchronization(callback: () -> Unit) {
            ApiApp.getSettings(callback = AppSettingsSynchronizationCallback(callback))
        }
    }
    //endregion

    //region [CashButtonInfo]
    object CashButtonInfo {
        /**
         * An empty guideMessage turns the guide off through useGuideMessage; the two colour fields
         * are kept as plain strings and are not checked here.
         */
        var guideMessage = ""
        var guideMessageBgColor = ""
        var guideMessageTextColor = ""
        val useGuideMessage: Boolean
            get() = guideMessage.isNotEmpty()
    }
    //endregion

    //region [AppPopups]
    object AppPopups {
        private const val NAME = "AppDataStore#AppPopups"

        /**
         * Holds the popups still to be shown, in the order the server listed them, minus those
         * filtered out by verify. It is public and mutable, so readers take items straight from
         * it.
         */
        val popupQueues: Queue<PopupItemEntity> = LinkedList()

        /**
         * The queue is replaced rather than appended to, so an empty list leaves it empty and a
         * repeated sync does not add duplicates of earlier items.
         */
        internal fun fillPopupNoticeItems(items: List<PopupItemEntity>) {
            if (popupQueues.isNotEmpty()) {
                popupQueues.clear()
            }
            items.forEach {
                // Each popup ID is checked against the dismissal records that match its own
                // display type before it is queued.
                if (it.popupID.verify(it.displayType)) {
                    // The image is preloaded through Glide with the application context, so it can
                    // be fetched before the popup is shown; only popups that pass verify are
                    // preloaded.
                    Glide.with(CashButtonConfig.appContext).load(it.imageUrl).preload()
                    popupQueues.add(it)
                }
            }
        }

        /**
         * Returns false when the receiver, a popup ID, is already recorded in the PrefRepository
         * set that belongs to the given type, and true otherwise, including for any type not
         * handled below.
         */
        private fun String.verify(type: PopupNoticeType): Boolean {
            when (type) {
                PopupNoticeType.ONETIME -> if (PrefRepository.PopupNotice.oneTimes.contains(this)) {
                    return false
                }
                // Records in oneDays are keyed by today's date formatted as yyyyMMdd, a colon,
                // then the popup ID, so a TODAY dismissal stops matching once the local date
                // changes and the popup passes again.
                PopupNoticeType.TODAY -> if (PrefRepository.PopupNotice.oneDays.contains("${DateTime().toString("yyyyMMdd")}:$this")) {
                    return false
                }
                PopupNoticeType.NEVER -> if (PrefRepository.PopupNotice.allDays.contains(this)) {
                    return false
                }
            }
            return true
        }

        fun synchronization(callback: () -> Unit) {
            ApiSupport.getPopups(AppPopupsSynchronizationCallback(callback))
        }
    }
    //endregion

    //region [AppStartSynchronization]
    fun appStartSynchronization(callback: () -> Unit) {
        // App settings first, then the popups; the callback runs after both responses.
        AppSettings.synchronization(AppStartSynchronizationTask(callback))
    }
    //endregion

    //region [BootSynchronization]
    fun bootSynchronization() {
        // The log is written before the request starts, so it appears even if the settings call
        // fails.
        LogTracer.i(trace = BootSynchronizationMessage)
        // Boot runs the same settings request as app start but with the fixed
        // AppDataStoreBootSynchronization callback instead of a caller-supplied one.
        AppSettings.synchronization(AppDataStoreBootSynchronization)
    }
    //endregion

    //region [AppCloseSynchronization]
    fun appCloseSynchronization() {
    }
    //endregion

     internal object Coin {
         private const val NAME = "c"

         /**
          * Loaded from PrefRepository once, when Coin is first accessed; after that the in-memory
          * field is what gets read.
          */
         var balance: Int = PrefRepository.Account.coin
             internal set(value) {
                 // An assignment of the same value is ignored, so neither PrefRepository nor
                 // Flower.coinUpdate is touched for it.
                 if (field != value) {
                     field = value
                     PrefRepository.Account.coin = value
                     Flower.coinUpdate()
                 }
             }

         /**
          * The context is not used here; it is passed into CoinRequestSaveCoinCallback along with
          * the caller's callback.
          */
         fun requestSaveCoin(context: Context, callback: (saved: Int) -> Unit) {
             ApiCash.INSTANCE.postButton(CoinRequestSaveCoinCallback(callback, context))
         }

         fun synchronization() {
             // No request is made once the balance has reached the configured maximumCash; for
             // example, with a maximum of 100 and a balance of 100 or more, only the log line is
             // written.
             if (balance >= AppConstants.Setting.App.buttonRefresh.maximumCash) {
                 LogTracer.i(trace = CoinSynchronizationMessage)
                 return
             }
             ApiCash.INSTANCE.getButton(CoinSynchronizationCallback())
         }
    }

    internal object Cash {
        private const val NAME = "AppDataStore#Cash"

        /**
         * Loaded from PrefRepository.Account.cash the first time Cash is accessed.
         */
        var balance: Int = PrefRepository.Account.cash
            internal set(value) {
                if (field != value) {
                    field = value
                    PrefRepository.Account.cash = value
                }
                // Sits outside the change check, so every assignment calls Flower.cashUpdate, even
                // one that leaves the balance unchanged, while PrefRepository is written only when
                // the value differs.
                Flower.cashUpdate()
            }

        /**
         * Lets callers write Cash + amount to add to the balance in place through the setter; it
         * returns nothing. With a balance of 100, Cash + 20 sets 120, saves it and notifies.
         */
        operator fun plus(cash: Int) {
            balance += cash
        }

        /**
         * The callback's arguments are supplied by CashSynchronizationCallback once
         * ApiCash.getBalance answers.
         */
        fun synchronization(callback: (updatedCash: Int, isUpdated: Boolean) -> Unit) {
            ApiCash.INSTANCE.getBalance(CashSynchronizationCallback(callback))
        }

        /**
         * Replaces the balance outright rather than adding, going through the same setter as plus.
         */
        fun updateValue(updatedCash: Int) {
            balance = updatedCash
        }
    }

    //region [Ticket]
    internal object Ticket {
        private const val NAME = "AppDataStore#Ticket"

        /**
         * Starts from PrefRepository.Ticket.quantity; the setter has no equality check, so every
         * assignment calls Flower.ticketQuantityUpdate.
         */
        var quantity = PrefRepository.Ticket.quantity
            internal set(value) {
                field = value
                Flower.ticketQuantityUpdate()
            }

        fun synchronization(callback: () -> Unit = TicketSyncNoop) {
            // Asks for the count of a single item type given as a one-element array; the same
            // fixed identifier string is used by the TicketCondition and RvTicketCondition
            // requests.
            ApiInventory.getTicketCount(arrayOf("e1af96f44db641a2b718bfb1d558eba4"), TicketSyncCallback(callback))
        }
    }
    //endregion

    //region [TicketCondition]
    internal object TicketCondition {
        private const val NAME = "AppDataStore#TicketCondition"
        /**
         * Persisted in PrefRepository.Ticket and compared with cashTicket.limitCount before any
         * request is made.
         */
        var receivableCount: Int = PrefRepository.Ticket.receivableCount
            internal set(value) {
                if (field != value) {
                    field = value
                    PrefRepository.Ticket.receivableCount = value
                    Flower.ticketConditionUpdate()
                }
            }

        /**
         * Passes the fixed identifier with the value 1; RvTicketCondition makes the same call with
         * 2.
         */
        private fun request(callback: (status: Int) -> Unit = TicketConditionRequestNoop) {
            ApiInventory.getTicket("e1af96f44db641a2b718bfb1d558eba4", 1, TicketConditionRequestCallback(callback))
        }

        internal fun setTimeChecker() {
            // The stamp has hour precision: yyyyMMddHH read as a ten-digit Long, so any change of
            // hour gives a different number.
            val currentTime = DateTime().toString("yyyyMMddHH").toLong()
            PrefRepository.Ticket.conditionTime = currentTime
        }

        /**
         * Only reads the stored stamp and never writes it, so until setTimeChecker runs in the
         * current hour, every call here triggers synchronization again.
         */
        fun synchronizationFromDispatcher() {
            val currentTime = DateTime().toString("yyyyMMddHH").toLong()
            val storedTime = PrefRepository.Ticket.conditionTime
            if (currentTime != storedTime) {
                synchronization()
            }
            // Logged whether or not a request was made, with both stamps for comparison.
            LogTracer.i(trace = TicketConditionDispatchMessage(currentTime, storedTime))
        }

        fun synchronization(callback: (status: Int) -> Unit = TicketConditionSyncNoop) {
            // Once the receivable count has reached the limit, no request is sent and the callback
            // is called at once with the count itself as its status argument, before this method
            // returns.
            if (receivableCount >= AppConstants.Setting.App.cashTicket.limitCount) {
                LogTracer.i(trace = TicketConditionSyncMessage)
                callback(receivableCount)
                return
            }
            request(callback)
        }

        /**
         * Skips the limit check and always sends the request.
         */
        fun synchronizationUpdate(callback: (status: Int) -> Unit = TicketConditionUpdateNoop) {
            request(callback)
        }
    }

    /**
     * Mirrors TicketCondition for the reward ticket, with its own PrefRepository.RvTicket storage,
     * rvTicket.limitCount and Flower.rvTicketConditionUpdate notification.
     */
    internal object RvTicketCondition {
        private const val NAME = "AppDataStore#RvTicketCondition"

        var receivableCount: Int = PrefRepository.RvTicket.receivableCount
            internal set(value) {
                if (field != value) {
                    field = value
                    PrefRepository.RvTicket.receivableCount = value
                    Flower.rvTicketConditionUpdate()
                }
            }

        private fun request(callback: (status: Int) -> Unit = RvTicketConditionRequestNoop) {
            // Passes the value 2 where TicketCondition passes 1, with the same identifier string.
            ApiInventory.getTicket("e1af96f44db641a2b718bfb1d558eba4", 2, RvTicketConditionRequestCallback(callback))
        }

        internal fun setTimeChecker() {
            val currentTime = DateTime().toString("yyyyMMddHH").toLong()
            PrefRepository.RvTicket.conditionTime = currentTime
        }

        fun synchronizationFromDispatcher() {
            val currentTime = DateTime().toString("yyyyMMddHH").toLong()
            val storedTime = PrefRepository.RvTicket.conditionTime
            if (currentTime != storedTime) {
                synchronization()
            }
            LogTracer.i(trace = RvTicketConditionDispatchMessage(currentTime, storedTime))
        }

        fun synchronization(callback: (status: Int) -> Unit = RvTicketConditionSyncNoop) {
            // As in TicketCondition, reaching rvTicket.limitCount means no request is made, and
            // the callback receives the count directly.
            if (receivableCount >= AppConstants.Setting.App.rvTicket.limitCount) {
                LogTracer.i(trace = RvTicketConditionSyncMessage)
                callback(receivableCount)
                return
            }
            request(callback)
        }

        fun synchronizationUpdate(callback: (status: Int) -> Unit = RvTicketConditionUpdateNoop) {
            request(callback)
        }
    }
    //endregion

    //region [CashBox]
    internal object CashBox {
        private const val NAME = "AppDataStore#CashBox"

        /**
         * A change of availability also stores the same value as the cash-box tips flag, then
         * fires both the tips and the availability notifications.
         */
        var isAvailable = PrefRepository.CashBox.isAvailable
            internal set(value) {
                if (field != value) {
                    field = value
                    // Becoming available sets the tips flag to true and becoming unavailable sets
                    // it to false, so the two preferences always follow each other through this
                    // setter.
                    PrefRepository.Tips.showCashBoxTips = value
                    PrefRepository.CashBox.isAvailable = value
                    Flower.showCashBoxTips()
                    Flower.cashBoxAvableUpdate()
                }
            }

        /**
         * Persisted only; unlike isAvailable, changing isFirst sends no Flower notification.
         */
        var isFirst = PrefRepository.CashBox.isFirst
            internal set(value) {
                if (field != value) {
                    field = value
                    PrefRepository.CashBox.isFirst = value
                }
            }

        /**
         * Persisted only and without notification, like isFirst.
         */
        var showInterstitial = PrefRepository.CashBox.showInterstitial
            internal set(value) {
                if (field != value) {
                    field = value
                    PrefRepository.CashBox.showInterstitial = value
                }
            }

        internal fun setTimeChecker() {
            // The stamp has day precision: yyyyMMdd read as an eight-digit Long, unlike the hourly
            // stamps of the ticket conditions.
            val checkerTime = DateTime().toString("yyyyMMdd").toLong()
            PrefRepository.CashBox.cashBoxSyncTime = checkerTime
        }

        /**
         * Requests at most once per stored day, but only reads the stamp; it is written by
         * setTimeChecker.
         */
        fun synchronizationFromDispatcher() {
            val currentTime = DateTime().toString("yyyyMMdd").toLong()
            val storedTime = PrefRepository.CashBox.cashBoxSyncTime
            if (currentTime != storedTime) {
                synchronization()
            }
            // Called on every dispatcher pass, whether or not a request was made.
            Flower.showCashBoxTips()
            LogTracer.i(trace = CashBoxSynchronizationFromDispatcherLog(currentTime, storedTime))
        }

        /**
         * The result is handled by CashBoxSynchronizationCallback, which wraps the caller's
         * callback, or CashBoxSynchronizationNoOp when none is given.
         */
        fun synchronization(callback: () -> Unit = CashBoxSynchronizationNoOp) {
            ApiCashBox.INSTANCE.getCashBoxUser(CashBoxSynchronizationCallback(callback))
        }
    }
    //endregion
}
