/*
 * Turns SDK events into app-wide Android broadcasts, with each event code debounced. Each public
 * trigger passes a prefixed action name and a numeric code to requestBroadcast. requestBroadcast
 * packs them into a Message, drops any pending message with the same code, and posts the new one
 * to ActionHandler 150 ms later. ActionHandler builds an Intent from the message, attaches parcels
 * only for the landing, inspection and external codes, and sends it through
 * CashButtonConfig.appContext. Receivers subscribe with makeFlowerFilter. Action names are built
 * from actionPrefix each time they are read, so the filter matches only intents created under the
 * same CashButtonConfig state.
 */
package com.zenrovel.sdk.cashbutton.core.flow

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.base.AppBroadcastDataType
import com.zenrovel.sdk.cashbutton.core.entity.base.AppLandingType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.BroadcastDataParcel
import com.zenrovel.sdk.cashbutton.core.external.parcel.BroadcastExternalDataParcel
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

@Suppress("SpellCheckingInspection")
object Flower {

    /**
     * Handler() binds to the Looper of the thread that first initializes Flower, so every
     * handleMessage runs on that thread. Initializing Flower on a thread without a Looper makes
     * this constructor throw.
     */
    private val onActionHandler: ActionHandler = ActionHandler()
    private val actionPrefix: String
        get() {
            // The prefix changes once CashButtonConfig is initialized. Before that, cash updates
            // are sent as "action:cash-update"; afterwards the same action becomes androidID,
            // appID and "cash-update" joined by colons.
            return when (CashButtonConfig.isInitialized) {
                true -> "${AppConstants.Device.androidID}:${CashButtonConfig.appID}"
                else -> "action"
            }
        }
    //region constant
    const val ACTION_CODE_CONFIG_UPDATE = 100101
    /**
     * These codes become Message.what, so they must stay distinct. Two events sharing a code would
     * cancel each other's pending message. The codes are also passed to AppBroadcastDataType.from
     * to choose the data parcel.
     */
    const val ACTION_CODE_CASH_UPDATE = 100201
    const val ACTION_CODE_COIN_UPDATE = 100202
    const val ACTION_CODE_TICKET_QUANTITY = 100203
    const val ACTION_CODE_TICKET_CONDITION = 100204
    const val ACTION_CODE_RV_TICKET_CONDITION = 100205
    const val ACTION_CODE_CASH_BOX_AVAILABLE = 100206
    const val ACTION_CODE_SIGN_UP = 100301
    const val ACTION_CODE_PROFILE_UPDATE = 100302
    const val ACTION_CODE_WITHDRAW = 100303
    const val ACTION_CODE_UNAUTHORIZED = 100304
    const val ACTION_CODE_NEED_PHONE_VERIFICATION = 100305
    const val ACTION_CODE_OFFERWALL_LIST_UPDATE = 100401
    const val ACTION_CODE_MENU_ON_MARK = 100402
    const val ACTION_CODE_NOTIFY_TIPS = 100501
    const val ACTION_CODE_CASH_BOX_SHOW_TIPS = 100502
    const val ACTION_CODE_CASH_BUTTON_DISMISS = 100901
    const val ACTION_CODE_LANDING = 100902
    const val ACTION_CODE_INSPECTION = 900101
    const val ACTION_CODE_FORBIDDEN = 900102
    /**
     * ladingExternalPage and updatedReceivableBalance both use this code, so whichever is called
     * last within 150 ms is the only one sent.
     */
    const val ACTION_CODE_EXTERNAL_BROAD_CAST = 999999


    /**
     * Every name is a getter that rereads actionPrefix, so it is never cached across
     * initialization.
     */
    val ACTION_NAME_CONFIG_UPDATE: String
        get() = "$actionPrefix:config-update"
    val ACTION_NAME_CASH_UPDATE: String
        get() = "$actionPrefix:cash-update"
    val ACTION_NAME_TICKET_QUANTITY: String
        get() = "$actionPrefix:ticket-quantity-update"
    val ACTION_NAME_TICKET_CONDITION: String
        get() = "$actionPrefix:ticket-condition-update"
    val ACTION_NAME_RV_TICKET_CONDITION: String
        get() = "$actionPrefix:rv-ticket-condition-update"
    val ACTION_NAME_COIN_UPDATE: String
        get() = "$actionPrefix:coin-update"
    val ACTION_NAME_CASH_BUTTON_DISMISS: String
        get() = "$actionPrefix:cash-button-dismiss"
    val ACTION_NAME_SIGN_UP: String
        get() = "$actionPrefix:account-sign-up"
    val ACTION_NAME_PROFILE_UPDATE: String
        get() = "$actionPrefix:profile-update"
    val ACTION_NAME_UNAUTHORIZED: String
        get() = "$actionPrefix:account-unauthorized"
    val ACTION_NAME_NEED_PHONE_VERIFICATION: String
        get() = "$actionPrefix:need-phone-verification"
    val ACTION_NAME_WITHDRAW: String
        get() = "$actionPrefix:account-withdraw"
    val ACTION_NAME_OFFERWALL_LIST_UPDATE: String
        get() = "$actionPrefix:offerwall-list-update"
    val ACTION_NAME_MENU_ON_MARK: String
        get() = "$actionPrefix:menu-on-mark"
    val ACTION_NAME_NOTIFY_TIPS: String
        get() = "$actionPrefix:notify-tips"
    val ACTION_NAME_CASH_BOX_AVAILABLE: String
        get() = "$actionPrefix:cash-box:available-update"
    val ACTION_NAME_CASH_BOX_SHOW_TIPS: String
        get() = "$actionPrefix:cash-box:show-tips"
    val ACTION_NAME_LANDING: String
        get() = "$actionPrefix:landing"
    val ACTION_NAME_INSPECTION: String
        get() = "$actionPrefix:inspection"
    val ACTION_NAME_FORBIDDEN: String
        get() = "$actionPrefix:forbidden"
    /**
     * This name is private, but makeFlowerFilter still adds it, so receivers using that filter get
     * external broadcasts.
     */
    private val ACTION_NAME_EXTERNAL_BROAD_CAST: String
        get() = "$actionPrefix:external:broad-cast"
    //endregion

    private fun requestBroadcast(actionName: String, actionCode: Int, actionValue: String? = null, actionSecondValue: String? = null) {
        // The action name is fixed here, at request time. A prefix change during the 150 ms delay
        // therefore does not alter it.
        LogTracer.i { "Flower -> requestBroadcast -> { actionCode:$actionCode, actionName:$actionName, actionValue:$actionValue  actionSecondValue:$actionSecondValue}" }
        Message().run {
            what = actionCode
            // Null values become empty strings, so the handler always unpacks three non-null
            // strings.
            obj = Triple(actionName, actionValue.orEmpty(), actionSecondValue.orEmpty())
            // a newer request with the same code replaces a pending one
            onActionHandler.apply {
                removeMessages(actionCode)
                // For example, three cashUpdate calls 50 ms apart produce one broadcast, 150 ms
                // after the third call. Calls with different codes do not affect each other.
                sendMessageDelayed(this@run, 150)
            }
        }
    }

    private fun sendExternalBroadCast(actionValue: String = "") {
        // With the default argument, the external parcel carries an empty pageCode.
        requestBroadcast(actionName = ACTION_NAME_EXTERNAL_BROAD_CAST, ACTION_CODE_EXTERNAL_BROAD_CAST, actionValue = actionValue)
    }

    object Event {
        /**
         * Each constant pairs with a dotted "Component.event" string kept in value.
         */
        enum class Type(val value: String) {
            POLLING_MARKER_ON_MARK("Marker.onMark"),
            POLLING_OFFERWALL_ON_LIST_UPDATE("Offerwall.onListUpdate"),
            POLLING_CASH_ON_UPDATE_BALANCE("Cash.onUpdateBalance"),
            POLLING_NOTIFYCATION_ON_NOTIFY("Notification.onNotify")
        }

        enum class MarketType(val value: String) {
            NEW("new")
        }

        enum class MarketName(val value: String) {
            OFFERWALL_REWARD_LIST("OfferwallRewardList"),
            NEWS_PICK_LIST("NewsPickRewardList")
        }
    }

    private class ActionHandler : Handler() {

        override fun handleMessage(msg: Message) {
            (msg.obj as? Triple<*, *, *>)?.let {
                val actionName: String = it.first.toString()
                val actionValue: String = it.second.toString()
                val actionSecondValue: String = it.third.toString()
                // The context is read at handling time, not when the request was made.
                val context: Context = CashButtonConfig.appContext
                val newBroadcast = Intent().apply {
                    action = actionName
                    // For every code except landing and inspection, makeBroadcastDataParcel
                    // returns null, so this extra has no data parcel.
                    putExtra("parcel:broadcast", makeBroadcastDataParcel(msg.what, actionValue, actionSecondValue))
                }
                // Only the external code gets a second extra, which carries the first value as its
                // page code.
                when (msg.what) {
                    ACTION_CODE_EXTERNAL_BROAD_CAST -> newBroadcast.apply {
                        putExtra(
                            "parcel:external:broadcast", BroadcastExternalDataParcel(pageCode = actionValue)
                        )
                    }
                }
                // No permission or target package is set, so any receiver registered for this
                // action name can receive the intent.
                context.sendBroadcast(newBroadcast)
                LogTracer.i { "Flower -> ActionHandler -> handleMessage { actionCode:${msg.what}, actionTripleName:$actionName, actionTripleValue:$actionValue }" }
            }
        }

        private fun makeBroadcastDataParcel(actionCode: Int, actionValue: String?, actionSecondValue: String?): BroadcastDataParcel? {
            // The code chooses the parcel contents. Landing reverses landing() by parsing the
            // stored value string back with AppLandingType.from. Inspection always uses
            // AppLandingType.NONE.
            val type: AppBroadcastDataType = AppBroadcastDataType.from(actionCode)
            return when (type) {
                // The second value is empty when the caller omitted it, because requestBroadcast
                // already converted null to empty.
                AppBroadcastDataType.LANDING -> BroadcastDataParcel(type, AppLandingType.from(actionValue), actionSecondValue.orEmpty())
                AppBroadcastDataType.INSPECTION -> BroadcastDataParcel(type, AppLandingType.NONE)
                else -> null
            }
        }
    }

    /**
     * The names are evaluated when the filter is built. A filter built before initialization keeps
     * the "action" prefix and stops matching intents requested after initialization.
     */
    fun makeFlowerFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction(ACTION_NAME_CONFIG_UPDATE)
            addAction(ACTION_NAME_CASH_UPDATE)
            addAction(ACTION_NAME_TICKET_QUANTITY)
            addAction(ACTION_NAME_TICKET_CONDITION)
            addAction(ACTION_NAME_RV_TICKET_CONDITION)
            addAction(ACTION_NAME_PROFILE_UPDATE)
            addAction(ACTION_NAME_OFFERWALL_LIST_UPDATE)
            addAction(ACTION_NAME_MENU_ON_MARK)
            addAction(ACTION_NAME_COIN_UPDATE)
            addAction(ACTION_NAME_CASH_BUTTON_DISMISS)
            addAction(ACTION_NAME_WITHDRAW)
            addAction(ACTION_NAME_SIGN_UP)
            addAction(ACTION_NAME_UNAUTHORIZED)
            addAction(ACTION_NAME_LANDING)
            addAction(ACTION_NAME_INSPECTION)
            addAction(ACTION_NAME_NOTIFY_TIPS)
            addAction(ACTION_NAME_NEED_PHONE_VERIFICATION)
            addAction(ACTION_NAME_FORBIDDEN)
            addAction(ACTION_NAME_CASH_BOX_AVAILABLE)
            addAction(ACTION_NAME_CASH_BOX_SHOW_TIPS)
            // All 21 action names defined above are registered here. A new name needs its own
            // addAction line, or receivers never see that broadcast.
            addAction(ACTION_NAME_EXTERNAL_BROAD_CAST)
        }
    }

    //region broadcast request
    fun offerwallListUpdate() {
        // Each trigger below only queues a debounced request, and the broadcast leaves at least
        // 150 ms later on the handler's thread.
        requestBroadcast(actionName = ACTION_NAME_OFFERWALL_LIST_UPDATE, ACTION_CODE_OFFERWALL_LIST_UPDATE)
    }

    fun cashUpdate() {
        requestBroadcast(actionName = ACTION_NAME_CASH_UPDATE, ACTION_CODE_CASH_UPDATE)
    }

    fun needPhoneVerification() {
        requestBroadcast(actionName = ACTION_NAME_NEED_PHONE_VERIFICATION, ACTION_CODE_NEED_PHONE_VERIFICATION)
    }

    fun ticketQuantityUpdate() {
        requestBroadcast(actionName = ACTION_NAME_TICKET_QUANTITY, ACTION_CODE_TICKET_QUANTITY)
    }

    fun ticketConditionUpdate() {
        requestBroadcast(actionName = ACTION_NAME_TICKET_CONDITION, ACTION_CODE_TICKET_CONDITION)
    }

    fun rvTicketConditionUpdate() {
        requestBroadcast(actionName = ACTION_NAME_RV_TICKET_CONDITION, ACTION_CODE_RV_TICKET_CONDITION)
    }

    fun cashBoxAvableUpdate() {
        requestBroadcast(actionName = ACTION_NAME_CASH_BOX_AVAILABLE, ACTION_CODE_CASH_BOX_AVAILABLE)
    }

    fun ladingExternalPage(pageCode: String) {
        // The page code travels as the first value and arrives in the external parcel's pageCode.
        sendExternalBroadCast(pageCode)
    }

    fun coinUpdate() {
        requestBroadcast(actionName = ACTION_NAME_COIN_UPDATE, ACTION_CODE_COIN_UPDATE)
    }

    fun configActiveUpdate() {
        requestBroadcast(actionName = ACTION_NAME_CONFIG_UPDATE, ACTION_CODE_CONFIG_UPDATE)
    }

    fun cashButtonDismiss() {
        requestBroadcast(actionName = ACTION_NAME_CASH_BUTTON_DISMISS, ACTION_CODE_CASH_BUTTON_DISMISS)
    }

    fun signUp() {
        requestBroadcast(actionName = ACTION_NAME_SIGN_UP, ACTION_CODE_SIGN_UP)
    }

    fun profileUpdate() {
        requestBroadcast(actionName = ACTION_NAME_PROFILE_UPDATE, ACTION_CODE_PROFILE_UPDATE)
    }

    fun unauthorized() {
        requestBroadcast(actionName = ACTION_NAME_UNAUTHORIZED, ACTION_CODE_UNAUTHORIZED)
    }

    fun landing(appLandingType: AppLandingType, secondValue: String? = null) {
        // Only the enum's value string is sent. Receivers get the type back through
        // AppLandingType.from in makeBroadcastDataParcel.
        requestBroadcast(actionName = ACTION_NAME_LANDING, ACTION_CODE_LANDING, appLandingType.value, secondValue)
    }

    fun inspection() {
        // Inspection carries a data parcel even though it has no value arguments.
        requestBroadcast(actionName = ACTION_NAME_INSPECTION, ACTION_CODE_INSPECTION)
    }

    fun forbidden() {
        // Forbidden broadcasts carry no data parcel, because makeBroadcastDataParcel returns null
        // for this code.
        requestBroadcast(actionName = ACTION_NAME_FORBIDDEN, ACTION_CODE_FORBIDDEN)
    }

    fun withdrawA() {
        // This sends the withdraw action with no value or data parcel.
        requestBroadcast(actionName = ACTION_NAME_WITHDRAW, ACTION_CODE_WITHDRAW)
    }

    fun menuOnMarkUpdate() {
        requestBroadcast(actionName = ACTION_NAME_MENU_ON_MARK, ACTION_CODE_MENU_ON_MARK)
    }

    fun notifyTips() {
        requestBroadcast(actionName = ACTION_NAME_NOTIFY_TIPS, ACTION_CODE_NOTIFY_TIPS)
    }

    fun showCashBoxTips() {
        // Cash box tips and cash box availability use separate codes, so neither cancels the
        // other's pending message.
        requestBroadcast(actionName = ACTION_NAME_CASH_BOX_SHOW_TIPS, ACTION_CODE_CASH_BOX_SHOW_TIPS)
    }

    /**
     * Sends the external broadcast with an empty value.
     */
    fun updatedReceivableBalance() {
        // Because this shares its code with ladingExternalPage, calling it within 150 ms of a
        // landing request replaces that page code with an empty one.
        sendExternalBroadCast()
    }
    //endregion
}
