/*
 * Persists the SDK's settings and per-user state in one private SharedPreferences file and exposes
 * them as typed Kotlin properties grouped by feature. Each nested object reaches the lazily
 * created singleton through getInstance() and calls its private get/put helpers with a prefixed
 * string key. Every property read goes to SharedPreferences again, and every write goes through
 * its own edit().apply(). Some getters do more than read. Some turn comma-joined strings or JSON
 * back into lists, and the expiring timestamp getters reset a past value to 0 as they read it.
 * Per-section clear() functions remove chosen keys, and clearAll and clearAccounts chain them for
 * sign-out style resets.
 */
package com.zenrovel.sdk.cashbutton.core.repository.local

import android.content.Context
import android.content.SharedPreferences
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.entity.banking.BankingRecentlyEntity
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.untilWithIndex
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import org.joda.time.DateTime
import org.joda.time.Days
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so the only way in is getInstance(). The nested objects can call the
 * outer class's private get/put helpers because Kotlin lets nested declarations see private
 * members of the enclosing class.
 */
class PrefRepository private constructor(context: Context) {

    companion object {

        internal const val NAME = "PrefRepository"

        @Volatile
        private var instance: PrefRepository? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: PrefRepository(CashButtonConfig.appContext).also { instance = it }
        }
    }

    /**
     * Account data for the signed-in user. Each property reads or writes its own key with no
     * caching, so a value written through one property is seen by the next read.
     */
    internal object Account {

        /**
         * Removes only the keys listed here. Terms type and content, coin, invite code and user
         * group name are not in the array and keep their values after this call. Each key goes
         * through removeAll with its own one-element array, which means one separate edit per key.
         */
        fun clear() {
            arrayOf(
                ACCESS_TOKEN, USER_ID, PROVIDER_TYPE, PROVIDER_USER_ID, EMAIL, EMAIL_VERIFIED, PHONE_NUMBER, PHONE_NUMBER_VERIFIED,
                NICKNAME, PROFILE_IMAGE_URL, GENDER, BIRTH_YEAR, CASH, ADID, ALLOW_NOTIFICATION_BAR
            ).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val ACCESS_TOKEN: String = "account:access-token"
        private const val TERMS_TYPE: String = "account:user-terms-type"
        private const val TERMS_CONTENT: String = "account:user-terms-content"
        private const val USER_ID: String = "account:user-id"
        private const val PROVIDER_TYPE: String = "account:user-provider-type"
        private const val PROVIDER_USER_ID: String = "account:user-provider-user-id"
        private const val EMAIL: String = "account:user-email"
        private const val EMAIL_VERIFIED: String = "account:user-email-verified"
        private const val PHONE_NUMBER: String = "account:user-phone-number"
        private const val PHONE_NUMBER_VERIFIED: String = "account:user-phone-number-verified"
        private const val NICKNAME: String = "account:user-nickname"
        private const val PROFILE_IMAGE_URL: String = "account:user-profile-image-url"
        private const val GENDER: String = "account:user-gender"
        private const val BIRTH_YEAR: String = "account:user-birthYear"
        private const val CASH: String = "account:user-cash"
        private const val COIN: String = "account:user-coin"
        private const val INVITE_CODE: String = "account:user-invite-code"

        private const val ADID = "account:user-adid"

        private const val ALLOW_NOTIFICATION_BAR: String = "account:user-notification-bar"
        private const val USER_GROUP_NAME: String = "account:user-group_name"

        var accessToken: String
            get() = PrefRepository.getInstance().getString(ACCESS_TOKEN)
            set(value) = PrefRepository.getInstance().putString(ACCESS_TOKEN, value)

        var termsType: Int
            get() = PrefRepository.getInstance().getInt(TERMS_TYPE)
            set(value) = PrefRepository.getInstance().putInt(TERMS_TYPE, value)

        var termsContent: String
            get() = PrefRepository.getInstance().getString(TERMS_CONTENT)
            set(value) = PrefRepository.getInstance().putString(TERMS_CONTENT, value)

        var userID: String
            get() = PrefRepository.getInstance().getString(USER_ID)
            set(value) = PrefRepository.getInstance().putString(USER_ID, value)

        /**
         * The enum is stored as its string value and rebuilt through UserProviderType.from on
         * every read. Gender below uses the same round trip with UserGenderType. What from returns
         * for an empty or unknown string depends on that enum.
         */
        var providerType: UserProviderType
            get() = UserProviderType.from(PrefRepository.getInstance().getString(PROVIDER_TYPE))
            set(value) = PrefRepository.getInstance().putString(PROVIDER_TYPE, value.value)

        var providerUserID: String
            get() = PrefRepository.getInstance().getString(PROVIDER_USER_ID)
            set(value) = PrefRepository.getInstance().putString(PROVIDER_USER_ID, value)

        var email: String
            get() = PrefRepository.getInstance().getString(EMAIL)
            set(value) = PrefRepository.getInstance().putString(EMAIL, value)

        var emailVerified: Boolean
            get() = PrefRepository.getInstance().getBoolean(EMAIL_VERIFIED)
            set(value) = PrefRepository.getInstance().putBoolean(EMAIL_VERIFIED, value)

        var phoneNumber: String
            get() = PrefRepository.getInstance().getString(PHONE_NUMBER)
            set(value) = PrefRepository.getInstance().putString(PHONE_NUMBER, value)

        var phoneNumberVerified: Boolean
            get() = PrefRepository.getInstance().getBoolean(PHONE_NUMBER_VERIFIED)
            set(value) = PrefRepository.getInstance().putBoolean(PHONE_NUMBER_VERIFIED, value)

        var nickname: String
            get() = PrefRepository.getInstance().getString(NICKNAME)
            set(value) = PrefRepository.getInstance().putString(NICKNAME, value)

        var profileImageUrl: String
            get() = PrefRepository.getInstance().getString(PROFILE_IMAGE_URL)
            set(value) = PrefRepository.getInstance().putString(PROFILE_IMAGE_URL, value)

        var gender: UserGenderType
            get() = UserGenderType.from(PrefRepository.getInstance().getString(GENDER))
            set(value) = PrefRepository.getInstance().putString(GENDER, value.value)

        /**
         * When nothing is stored, getString gives "", and the getter returns the current year
         * minus 14 as a string instead. That fallback is computed on each read and never written
         * back, so has() on this key stays false until a setter call.
         */
        var birthYear: String
            get() = PrefRepository.getInstance().getString(BIRTH_YEAR).let {
                if (it.isEmpty()) (DateTime().year - 14).toString()
                else it
            }
            set(value) = PrefRepository.getInstance().putString(BIRTH_YEAR, value)

        var cash: Int
            get() = PrefRepository.getInstance().getInt(CASH)
            set(value) = PrefRepository.getInstance().putInt(CASH, value)

        var coin: Int
            get() = PrefRepository.getInstance().getInt(COIN)
            set(value) = PrefRepository.getInstance().putInt(COIN, value)

        var inviteCode: String
            get() = PrefRepository.getInstance().getString(INVITE_CODE)
            set(value) = PrefRepository.getInstance().putString(INVITE_CODE, value)

        var adid: String
            get() = PrefRepository.getInstance().getString(ADID)
            set(value) = PrefRepository.getInstance().putString(ADID, value)


        /**
         * Defaults to false when the key is absent. Use hasAllowNotificationBar to tell "never
         * set" apart from an explicit false.
         */
        var allowNotificationBar: Boolean
            get() = PrefRepository.getInstance().getBoolean(ALLOW_NOTIFICATION_BAR, false)
            set(value) = PrefRepository.getInstance().putBoolean(ALLOW_NOTIFICATION_BAR, value)


        /**
         * A plain initialized var, not a computed getter. It is evaluated once, when the Account
         * object is first initialized in the process. Later writes to allowNotificationBar or
         * Account.clear() do not change it unless a caller assigns it directly.
         */
        var hasAllowNotificationBar = PrefRepository.getInstance().has(ALLOW_NOTIFICATION_BAR)

        /**
         * True for every stored group name except the literal "iron_1". That includes the empty
         * string returned when no group has been saved.
         */
        val isConditionToSeeTheDashBoardBanner : Boolean get() {
            return this.userGroupName != "iron_1"
        }

        var userGroupName: String
            get() = PrefRepository.getInstance().getString(USER_GROUP_NAME)
            set(value) = PrefRepository.getInstance().putString(USER_GROUP_NAME, value)

        /**
         * An in-memory flag only, never written to preferences. It starts as true each time the
         * Account object is initialized in a new process.
         */
        var userLevelUp : Boolean = true

    }

    /**
     * Cash ticket counters and the condition timestamp. The timestamp reads 0L when unset.
     */
    internal object Ticket {

        /**
         * Clears quantity and condition time only. Receivable count is not in the array and keeps
         * its value.
         */
        fun clear() {
            arrayOf(QUANTITY, CONDITION_TIME).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val QUANTITY: String = "cash-ticket:quantity"
        private const val CONDITION_TIME: String = "cash-ticket:condition-time"
        private const val RECEIVABLE_COUNT: String = "cash-ticket:receivable-count"


        var quantity: Int
            get() = PrefRepository.getInstance().getInt(QUANTITY)
            set(value) = PrefRepository.getInstance().putInt(QUANTITY, value)

        var conditionTime: Long
            get() = PrefRepository.getInstance().getLong(CONDITION_TIME)
            set(value) = PrefRepository.getInstance().putLong(CONDITION_TIME, value)

        var receivableCount: Int
            get() = PrefRepository.getInstance().getInt(RECEIVABLE_COUNT)
            set(value) = PrefRepository.getInstance().putInt(RECEIVABLE_COUNT, value)

    }

    /**
     * Uses a separate "cash-rv-ticket:" key prefix, so its values never collide with Ticket's even
     * though the property names match.
     */
    internal object RvTicket {

        fun clear() {
            arrayOf(CONDITION_TIME).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val CONDITION_TIME: String = "cash-rv-ticket:condition-time"
        private const val RECEIVABLE_COUNT: String = "cash-rv-ticket:receivable-count"


        var conditionTime: Long
            get() = PrefRepository.getInstance().getLong(CONDITION_TIME)
            set(value) = PrefRepository.getInstance().putLong(CONDITION_TIME, value)

        var receivableCount: Int
            get() = PrefRepository.getInstance().getInt(RECEIVABLE_COUNT)
            set(value) = PrefRepository.getInstance().putInt(RECEIVABLE_COUNT, value)

    }

    /**
     * IDs of news content that has already earned a reward, stored as one comma-joined string.
     */
    internal object NewsPick {

        private const val REWARED: String = "news-pick:read-content"

        /**
         * Each read builds a fresh list. Splitting "" gives [""], which the filter drops, so an
         * unset key gives an empty list. Changing the returned list does not persist anything. The
         * caller must assign the list back to save it.
         */
        var rewarded: MutableList<String>
            get() = PrefRepository.getInstance().getString(REWARED, "")
                .split(",")
                .filter { it != "" }
                .toMutableList()
            set(value) = PrefRepository.getInstance().putString(REWARED, value.joinToString(","))

    }

    object Invite {

        private const val CUSTOM_MESSAGE = "invite_friend:custom-message"

        var customMessage: String
            get() = PrefRepository.getInstance().getString(CUSTOM_MESSAGE)
            set(value) = PrefRepository.getInstance().putString(CUSTOM_MESSAGE, value)

    }

    /**
     * Three histories of popup notices, each stored as a comma-joined string. Only the add
     * functions write them, newest entry first.
     */
    object PopupNotice {

        private const val POPUP_ALL_DAY: String = "popup-notice:all-day"
        private const val POPUP_ONE_DAY: String = "popup-notice:one-day"
        private const val POPUP_ONE_TIME: String = "popup-notice:one-time"

        /**
         * The decoding matches NewsPick.rewarded: split on commas, drop empty pieces, and return a
         * new mutable list on each read.
         */
        var allDays: MutableList<String>
            get() = PrefRepository.getInstance().getString(POPUP_ALL_DAY, "")
                .split(",")
                .filter { it != "" }
                .toMutableList()
            /**
             * The setter is private, so outside code cannot replace the list wholesale. It changes
             * only through the add functions, which apply the 100-entry cap.
             */
            private set(value) = PrefRepository.getInstance().putString(POPUP_ALL_DAY, value.joinToString(","))

        var oneDays: MutableList<String>
            get() = PrefRepository.getInstance().getString(POPUP_ONE_DAY, "")
                .split(",")
                .filter { it != "" }
                .toMutableList()
            private set(value) = PrefRepository.getInstance().putString(POPUP_ONE_DAY, value.joinToString(","))

        var oneTimes: MutableList<String>
            get() = PrefRepository.getInstance().getString(POPUP_ONE_TIME, "")
                .split(",")
                .filter { it != "" }
                .toMutableList()
            private set(value) = PrefRepository.getInstance().putString(POPUP_ONE_TIME, value.joinToString(","))

        // Only the newest 100 entries are kept.
        fun addAllDays(item: String) {
            // Reads the stored list, inserts the item at index 0 and keeps the first 100. Example:
            // a stored list of 100 becomes 101 after the insert, and subList(0, 100) drops the
            // last one, which is the oldest. Duplicates are not filtered out.
            allDays = this.allDays.apply {
                add(0, item)
            }.let {
                if (it.size > 100) it.subList(0, 100) else it
            }
        }

        /**
         * Each entry is prefixed with the current local date formatted as yyyyMMdd and a colon.
         * Callers can then match entries by day. The history keeps the same newest-first order and
         * the same 100-entry cap.
         */
        fun addOneDays(item: String) {
            oneDays = this.oneDays.apply {
                add(0, DateTime().toString("yyyyMMdd") + ":" + item)
            }.let {
                if (it.size > 100) it.subList(0, 100) else it
            }
        }

        /**
         * The same insert-at-front and trim-to-100 logic as addAllDays, applied to the one-time
         * list with the raw item and no date prefix.
         */
        fun addOneTime(item: String) {
            oneTimes = this.oneTimes.apply {
                add(0, item)
            }.let {
                if (it.size > 100) it.subList(0, 100) else it
            }
        }

    }

    /**
     * State for the attendance mission popup and its guide. Day values are stored as strings, and
     * the getters below parse them with Joda DateTime.
     */
    object PopupAttendanceMission {

        private const val SHOW_GUIDE = "popup-attendance:show-guide"
        private const val GUIDE_SHOW_DATE = "popup-attendance:show-guide-date"
        private const val SHOW_DAY = "popup-attendance:show-day"
        private const val IS_COMPLETED = "popup-attendance:mission-completed"
        private const val PARTICIPATED_DAY = "popup-attendance:participated_day"

        var participatedDay: String
            get() = PrefRepository.getInstance().getString(PARTICIPATED_DAY)
            set(value) = PrefRepository.getInstance().putString(PARTICIPATED_DAY, value)

        var showDay: String
            get() = PrefRepository.getInstance().getString(SHOW_DAY)
            set(value) = PrefRepository.getInstance().putString(SHOW_DAY, value)

        /**
         * Works as an expiring timestamp. A saved value later than now is returned unchanged. A
         * saved value already in the past is overwritten with 0 and 0 is returned, so the getter
         * writes to preferences as a side effect. Example: saved now+5000 returns now+5000, while
         * saved now-1 writes 0 and returns 0.
         */
        var showGuideDateTime: Long
            get() {
                var result: Long = 0L
                val savedTime = PrefRepository.getInstance().getLong(GUIDE_SHOW_DATE)
                if (savedTime > 0L) {
                    val today = DateTime()
                    // The comparison is strict. A saved time exactly equal to now's millis still
                    // counts as valid and is returned.
                    if (today.millis > savedTime) {
                        PrefRepository.getInstance().putLong(GUIDE_SHOW_DATE, 0L)
                    } else {
                        result = savedTime
                    }
                }
                return result
            }
            set(value) = PrefRepository.getInstance().putLong(GUIDE_SHOW_DATE, value)

        var isCompleted: Boolean
            get() = PrefRepository.getInstance().getBoolean(IS_COMPLETED)
            set(value) = PrefRepository.getInstance().putBoolean(IS_COMPLETED, value)

        var isShowGuidePopup: Boolean
            get() = PrefRepository.getInstance().getBoolean(SHOW_GUIDE)
            set(value) = PrefRepository.getInstance().putBoolean(SHOW_GUIDE, value)

        /**
         * True only when showDay is non-empty and falls on the current calendar date. An empty
         * value returns false without any parsing.
         */
        val isShowToday: Boolean
            get() {
                if (this.showDay.isEmpty().not()) {
                    val current = DateTime().toString("yyyy:MM:dd")
                    // The stored string is handed to Joda's DateTime(Object) constructor, which
                    // parses it as an ISO instant and throws IllegalArgumentException on text it
                    // can't parse. Both sides are then reduced to year, month and day, so the time
                    // of day is ignored.
                    val showDay = DateTime(this.showDay).toString("yyyy:MM:dd")
                    if (showDay == current) {
                        return true
                    }
                }
                return false
            }

        /**
         * Always visible until the mission is completed. After completion it stays visible through
         * day 14, counting the participation day as day 1.
         */
        val isAttendanceMissionVisibleToProfile: Boolean
            get() {
                if (this.isCompleted.not()) {
                    return true
                } else {
                    val d2 = DateTime()
                    val d1 = DateTime(this.participatedDay)
                    // Days.daysBetween counts whole days, and the +1 makes the count inclusive.
                    // Participating today gives 0+1=1 and is visible. Thirteen full days ago gives
                    // 14 and is still visible. Fourteen full days ago gives 15 and is hidden.
                    val days = Days.daysBetween(d1, d2).days + 1
                    return days <= 14
                }
            }

    }

    /**
     * SDK-wide configuration values, such as the stored version number and the snooze expiry.
     */
    object Config {
        /**
         * Clears only the snooze expiry. The stored version and the shake-it alarm flag survive,
         * including when clearAll calls this.
         */
        fun clear() {
            arrayOf(SNOOZE_EXPIRE_DATE).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val VERSION = "config:version-preference"
        /**
         * Reads 33 when nothing has been stored, so it never returns the Int default 0 for an
         * absent key.
         */
        var version: Int
            get() = PrefRepository.getInstance().getInt(VERSION, 33)
            set(value) = PrefRepository.getInstance().putInt(VERSION, value)

        private const val SNOOZE_EXPIRE_DATE = "config:snooze-expire-date"
        /**
         * Uses the same expiring-timestamp pattern as showGuideDateTime. A past value is reset to
         * 0 during the read and 0 is returned, while a future value is returned as is.
         */
        var snoozeExpireDate: Long
            get() {
                var result: Long = 0L
                val savedTime = PrefRepository.getInstance().getLong(SNOOZE_EXPIRE_DATE)
                if (savedTime > 0L) {
                    val today = DateTime()
                    if (today.millis > savedTime) {
                        PrefRepository.getInstance().putLong(SNOOZE_EXPIRE_DATE, 0L)
                    } else {
                        result = savedTime
                    }
                }
                return result
            }
            set(value) = PrefRepository.getInstance().putLong(SNOOZE_EXPIRE_DATE, value)


        /**
         * The getter returns false for any appID other than the literal compared there, without
         * looking at storage. For the matching app it reads the stored flag, which defaults to
         * true.
         */
        private const val CHECK_SHAKE_IT_ALARM = "config:check-shake-it-alarm"
        // Only one specific app uses the shake-it alarm check.
        var isCheckShakeItAlarm: Boolean
            get() = if (CashButtonConfig.appID != "YOUR_APP_ID") false else PrefRepository.getInstance().getBoolean(CHECK_SHAKE_IT_ALARM, true)
            set(value) = PrefRepository.getInstance().putBoolean(CHECK_SHAKE_IT_ALARM, value)

    }

    /**
     * Offerwall display options. hiddenSections and useExternal are persisted, and outList lives
     * in memory only.
     */
    object Offerwall {
        fun clear() {
            arrayOf(SECTION_HIDDEN).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val SECTION_HIDDEN = "offerwall:section-hidden"
        /**
         * Stored as comma-joined integers. For example, "3,7" reads as [3, 7] and an unset key
         * reads as an empty array. Any piece that is not a valid integer makes toInt throw
         * NumberFormatException from the getter.
         */
        var hiddenSections: Array<Int>
            get() = PrefRepository.getInstance()
                .getString(SECTION_HIDDEN).split(",")
                .filter { it != "" }
                .map { it.toInt() }
                .toTypedArray()
            set(value) {
                PrefRepository.getInstance()
                    .putString(SECTION_HIDDEN, value.joinToString(","))
            }

        private const val SECTION_USE_EXTERNAL = "offerwall:external"
        var useExternal: Boolean
            get() = PrefRepository.getInstance().getBoolean(SECTION_USE_EXTERNAL, true)
            set(value) {
                PrefRepository.getInstance().putBoolean(SECTION_USE_EXTERNAL, value)
            }

        /**
         * Not backed by preferences. It resets to "" in each new process and is not touched by
         * clear().
         */
        var outList = ""

    }

    /**
     * Counters and reward settings for the cash button's ads.
     */
    object CashButtonAdvertise {

        /**
         * Removes the view count and the three CPC reward keys. The mediation over-count is not
         * listed and keeps its value.
         */
        fun clear() {
            arrayOf(POPUP_ADS_VIEW_COUNT, CPC_ADS_REWARD_FREQUENCY, CPC_ADS_REWARD_ALLOW, CPC_ADS_REWARD_AMOUNT).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val POPUP_ADS_VIEW_COUNT: String = "cash-button-ads:popup-ads-view-count"
        private const val CPC_ADS_REWARD_FREQUENCY: String = "cash-button-ads:cpc-ads-reward-frequency"
        private const val CPC_ADS_REWARD_ALLOW: String = "cash-button-ads:cpc-ads-reward-allow"
        private const val CPC_ADS_REWARD_AMOUNT: String = "cash-button-ads:cpc-ads-reward-amount"
        private const val MEDIATION_ADS_OVER_COUNT: String = "cash-button-ads:cpc-ads-mediation"

        var popupAdsViewCount: Int
            get() = PrefRepository.getInstance().getInt(POPUP_ADS_VIEW_COUNT)
            set(value) = PrefRepository.getInstance().putInt(POPUP_ADS_VIEW_COUNT, value)

        var cpcAdsRewardFrequency: Long
            get() = PrefRepository.getInstance().getLong(CPC_ADS_REWARD_FREQUENCY)
            set(value) = PrefRepository.getInstance().putLong(CPC_ADS_REWARD_FREQUENCY, value)

        var cpcAdsRewardAllow: Boolean
            get() = PrefRepository.getInstance().getBoolean(CPC_ADS_REWARD_ALLOW, false)
            set(value) = PrefRepository.getInstance().putBoolean(CPC_ADS_REWARD_ALLOW, value)

        /**
         * Reads 12 when nothing is stored, and the same 12 comes back after clear() removes the
         * key.
         */
        var cpcAdsRewardAmount: Int
            get() = PrefRepository.getInstance().getInt(CPC_ADS_REWARD_AMOUNT, 12)
            set(value) = PrefRepository.getInstance().putInt(CPC_ADS_REWARD_AMOUNT, value)

        var mediationOverCount: Int
            get() = PrefRepository.getInstance().getInt(MEDIATION_ADS_OVER_COUNT, 0)
            set(value) = PrefRepository.getInstance().putInt(MEDIATION_ADS_OVER_COUNT, value)
    }

    /**
     * Flags for the "new" marker on each menu and on the cash balance. Every flag reads false
     * until something sets it, and clear() resets all six.
     */
    object IsNew {

        fun clear() {
            arrayOf(OFFERWALL, NEWS_PICK, PICK, INVENTORY, MORE, CASH_BALANCE).forEach {
                PrefRepository.getInstance().removeAll(arrayOf(it))
            }
        }

        private const val OFFERWALL = "is-new:menu-offerwall"
        private const val NEWS_PICK = "is-new:menu-news-pick"
        private const val PICK = "is-new:menu-pick"
        private const val INVENTORY = "is-new:menu-inventory"
        private const val MORE = "is-new:menu-more"
        private const val CASH_BALANCE = "is-new:cash-balance"

        var offerwall: Boolean
            get() = PrefRepository.getInstance().getBoolean(OFFERWALL)
            set(value) = PrefRepository.getInstance().putBoolean(OFFERWALL, value)

        var newsPick: Boolean
            get() = PrefRepository.getInstance().getBoolean(NEWS_PICK)
            set(value) = PrefRepository.getInstance().putBoolean(NEWS_PICK, value)

        var pick: Boolean
            get() = PrefRepository.getInstance().getBoolean(PICK)
            set(value) = PrefRepository.getInstance().putBoolean(PICK, value)

        var inventory: Boolean
            get() = PrefRepository.getInstance().getBoolean(INVENTORY)
            set(value) = PrefRepository.getInstance().putBoolean(INVENTORY, value)

        var more: Boolean
            get() = PrefRepository.getInstance().getBoolean(MORE)
            set(value) = PrefRepository.getInstance().putBoolean(MORE, value)

        var cashBalance: Boolean
            get() = PrefRepository.getInstance().getBoolean(CASH_BALANCE)
            set(value) = PrefRepository.getInstance().putBoolean(CASH_BALANCE, value)
    }

    /**
     * Keeps a short list of recently used bank accounts as a JSON array string.
     */
    object BankTransfer {

        fun clear() {
            arrayOf(RECENTLY_ACCOUNTS).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val RECENTLY_ACCOUNTS = "bank-transfer:recently-accounts"

        /**
         * Parses the stored JSON array on every read. An empty string skips parsing and gives an
         * empty list. Only entries at index 0 and 1 are collected, so the result never holds more
         * than two accounts.
         */
        val recentlies: ArrayList<BankingRecentlyEntity>
            get() {
                val result: ArrayList<BankingRecentlyEntity> = arrayListOf()
                val value = PrefRepository.getInstance().getString(RECENTLY_ACCOUNTS)
                if (value.isNotEmpty()) {
                    try {
                        // The lambda receives each element's index and JSONObject. The index check
                        // means any array longer than two contributes only its first two entries.
                        JSONArray(value).untilWithIndex { index, jsonObject ->
                            if (index <= 1) {
                                result.add(
                                    BankingRecentlyEntity(
                                        jsonObject.toStringValue("bankCode"),
                                        jsonObject.toStringValue("bankName"),
                                        jsonObject.toStringValue("bankIcon"),
                                        jsonObject.toStringValue("bankAccountName"),
                                        jsonObject.toStringValue("bankAccountNumber")
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // On a parse failure, the error is logged and whatever entries were
                        // collected before the exception are returned, so callers never see the
                        // exception.
                        LogTracer.e { "${NAME} -> BankTransfer -> recentlyAccounts -> Exception -> { error:" + e.message + " }" }
                    }
                }
                return result
            }

        /**
         * Stores at most two accounts: the last one currently in the list, followed by the new
         * one. Example: stored [A, B] plus a new C becomes [B, C]. If C's account number matches A
         * or B, nothing is written.
         */
        fun addRecentlyAccount(entity: BankingRecentlyEntity) {
            try {
                // Duplicates are detected by bankAccountNumber alone. A new entry whose other
                // fields differ from the saved one is still treated as already present and is
                // dropped.
                val item = this.recentlies.firstOrNull { it.bankAccountNumber == entity.bankAccountNumber }
                if (item == null) {
                    val tempValues = arrayListOf<BankingRecentlyEntity>()
                    // This reads recentlies a second time, which parses the JSON again. Only its
                    // last element is carried forward, so the older of two saved accounts drops
                    // out.
                    this.recentlies.lastOrNull()?.let { tempValues.add(it) }
                    tempValues.add(entity)
                    JSONArray().apply {
                        tempValues.forEach { item ->
                            val newItem = JSONObject().apply {
                                put("bankCode", item.bankCode)
                                put("bankName", item.bankName)
                                put("bankIcon", item.bankIcon)
                                put("bankAccountName", item.bankAccountName)
                                put("bankAccountNumber", item.bankAccountNumber)
                            }
                            put(newItem)
                        }
                        // Replaces the whole stored array with the new one-or-two element array.
                        // It is not merged with the previous string.
                        PrefRepository.getInstance().putString(RECENTLY_ACCOUNTS, this.toString())
                    }
                }
            } catch (e: Exception) {
                // Any exception while reading or building the JSON is logged and swallowed, and
                // the stored list is left as it was.
                LogTracer.e { "${NAME} -> BankTransfer -> addRecentlyAccount -> Exception -> { error:" + e.message + " }" }
            }
        }

    }

    /**
     * Flags that control whether the tips are shown. The defaults differ: cash-button and
     * news-pick tips default to true, while cash-box and notify tips default to false.
     */
    object Tips {

        fun clear() {
            // All five tip keys are removed, so each flag falls back to its getter default
            // afterwards.
            arrayOf(SHOW_CASH_BUTTON_TIPS, SHOW_CASH_BOX_TIPS, SHOW_NEWS_PICK_TIPS, SHOW_NOTIFY_TIPS, SHOW_NOTIFY_TIPS_MESSAGE).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val SHOW_CASH_BUTTON_TIPS = "tips:show-cash-button-tips"
        private const val SHOW_CASH_BOX_TIPS = "tips:show-cash-box-tips"
        private const val SHOW_NEWS_PICK_TIPS = "tips:show-news-pick-tips"
        private const val SHOW_NOTIFY_TIPS = "tips:show-notify-tips"
        private const val SHOW_NOTIFY_TIPS_MESSAGE = "tips:message-notify-tips"

        var showCashButtonTips: Boolean
            get() = PrefRepository.getInstance().getBoolean(SHOW_CASH_BUTTON_TIPS, true)
            set(value) = PrefRepository.getInstance().putBoolean(SHOW_CASH_BUTTON_TIPS, value)

        var showCashBoxTips: Boolean
            get() = PrefRepository.getInstance().getBoolean(SHOW_CASH_BOX_TIPS, false)
            set(value) = PrefRepository.getInstance().putBoolean(SHOW_CASH_BOX_TIPS, value)

        var showNewsPickTips: Boolean
            get() = PrefRepository.getInstance().getBoolean(SHOW_NEWS_PICK_TIPS, true)
            set(value) = PrefRepository.getInstance().putBoolean(SHOW_NEWS_PICK_TIPS, value)

        var showNotifyTips: Boolean
            get() = PrefRepository.getInstance().getBoolean(SHOW_NOTIFY_TIPS, false)
            set(value) = PrefRepository.getInstance().putBoolean(SHOW_NOTIFY_TIPS, value)

        var messageNotifyTips: String
            get() = PrefRepository.getInstance().getString(SHOW_NOTIFY_TIPS_MESSAGE)
            set(value) = PrefRepository.getInstance().putString(SHOW_NOTIFY_TIPS_MESSAGE, value)

    }

    /**
     * Cash box state. It is timed by cashBoxSyncTime, which reads 0L when unset.
     */
    object CashBox {

        /**
         * Clears availability, first-time, pass-no-ad and sync time. useCashBox and
         * showInterstitial are not listed and keep their stored values.
         */
        fun clear() {
            arrayOf(AVAILABLE, FIRST, PASS_NO_AD, SYNC_TIME).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val USE_CASH_BOX = "cash-box:use"
        private const val AVAILABLE = "cash-box:available"
        private const val FIRST = "cash-box:first-time"
        private const val SYNC_TIME = "cash-box:sync-time"
        private const val PASS_NO_AD = "cash-box:pass-no-ad"
        private const val SHOW_INTERSTITIAL = "cash-box:show-interstitial"

        var cashBoxSyncTime: Long
            get() = PrefRepository.getInstance().getLong(SYNC_TIME)
            set(value) = PrefRepository.getInstance().putLong(SYNC_TIME, value)

        var passNoAD: Boolean
            get() = PrefRepository.getInstance().getBoolean(PASS_NO_AD, false)
            set(value) = PrefRepository.getInstance().putBoolean(PASS_NO_AD, value)

        var showInterstitial: Boolean
            get() = PrefRepository.getInstance().getBoolean(SHOW_INTERSTITIAL, true)
            set(value) = PrefRepository.getInstance().putBoolean(SHOW_INTERSTITIAL, value)

        var useCashBox: Boolean
            get() = PrefRepository.getInstance().getBoolean(USE_CASH_BOX, false)
            set(value) = PrefRepository.getInstance().putBoolean(USE_CASH_BOX, value)

        var isAvailable: Boolean
            get() = PrefRepository.getInstance().getBoolean(AVAILABLE, false)
            set(value) = PrefRepository.getInstance().putBoolean(AVAILABLE, value)

        var isFirst: Boolean
            get() = PrefRepository.getInstance().getBoolean(FIRST, false)
            set(value) = PrefRepository.getInstance().putBoolean(FIRST, value)

    }

    /**
     * Settings for the notification bar and the guide popup that goes with it.
     */
    object NotificationBar {

        /**
         * Removes the guide date and the server-setting initialize flag only. useCash,
         * useCashNotify and showFirstGuidePopup survive.
         */
        fun clear() {
            arrayOf(GUIDE_SHOW_DATE, NOTIFY_SETTING_INITIALZE).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val GUIDE_SHOW_DATE = "notification_bar:show-guide-date"
        private const val NOTIFY_USE_CASH = "notification_bar:haru_cash_on"
        private const val NOTIFY_USE_CASH_NOTIFY = "notification_bar:haru_cash_notify_on"
        /**
         * These two keys are public constants, unlike the private keys elsewhere in this class, so
         * code outside this object can refer to them directly.
         */
        const val NOTIFY_SETTING_INITIALZE = "notification_bar:server-setting-initialize"
        const val SHOW_FIRST_GUIDE_POPUP="notification_bar:first_guide_popup"

        /**
         * Uses the same expiring-timestamp pattern as the other guide dates. A saved time already
         * past is reset to 0 while being read, and the getter then returns 0.
         */
        var showDateTime: Long
            get() {
                var result: Long = 0L
                val savedTime = PrefRepository.getInstance().getLong(GUIDE_SHOW_DATE)
                if (savedTime > 0L) {
                    val today = DateTime()
                    if (today.millis > savedTime) {
                        PrefRepository.getInstance().putLong(GUIDE_SHOW_DATE, 0L)
                    } else {
                        result = savedTime
                    }
                }
                return result
            }
            set(value) = PrefRepository.getInstance().putLong(GUIDE_SHOW_DATE, value)

        var useCash: Boolean
            get() = PrefRepository.getInstance().getBoolean(NOTIFY_USE_CASH, true)
            set(value) = PrefRepository.getInstance().putBoolean(NOTIFY_USE_CASH, value)

        var useCashNotify: Boolean
            get() = PrefRepository.getInstance().getBoolean(NOTIFY_USE_CASH_NOTIFY, true)
            set(value) = PrefRepository.getInstance().putBoolean(NOTIFY_USE_CASH_NOTIFY, value)

        var initialize: Boolean
            get() = PrefRepository.getInstance().getBoolean(NOTIFY_SETTING_INITIALZE, false)
            set(value) = PrefRepository.getInstance().putBoolean(NOTIFY_SETTING_INITIALZE, value)

        var showFirstGuidePopup : Boolean
            get() = PrefRepository.getInstance().getBoolean(SHOW_FIRST_GUIDE_POPUP, false)
            set(value) = PrefRepository.getInstance().putBoolean(SHOW_FIRST_GUIDE_POPUP, value)

    }

    /**
     * Holds the day the dashboard was first shown, as a raw string that is never parsed here. No
     * clear() touches it.
     */
    object DashBoard {

        private const val SHOW_DAY = "dash-board:show-day"
        var firstShowDay: String
            get() = PrefRepository.getInstance().getString(SHOW_DAY)
            set(value) = PrefRepository.getInstance().putString(SHOW_DAY, value)

    }

    /**
     * Start time of the cash button animation in Long form. It reads 0L until set, and no clear()
     * touches it.
     */
    object CashButton {

        private const val ANIMATION_START_TIME = "cash-button:animation_start_time"
        var animStartTime: Long
            get() = PrefRepository.getInstance().getLong(ANIMATION_START_TIME)
            set(value) = PrefRepository.getInstance().putLong(ANIMATION_START_TIME, value)

    }

    /**
     * Holds the device's Android ID string. clearAll removes it, and clearAccounts does not.
     */
    object Device {

        fun clear() {
            arrayOf(ANDROID_ID).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val ANDROID_ID = "device:android-id"

        var androidId: String
            get() = PrefRepository.getInstance().getString(ANDROID_ID)
            set(value) = PrefRepository.getInstance().putString(ANDROID_ID, value)

    }

    /**
     * Platform bookkeeping: crash log text and the notify service sync time.
     */
    internal object Platform {

        /**
         * Clears the crash log and the sync time. The inner crash log is not in the array and
         * survives.
         */
        fun clear() {
            arrayOf(CRASH_LOG, SYNC_TIME_NOTIFY_SERVICE).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        private const val CRASH_LOG = "crash:log"
        private const val INNER_CRASH_LOG = "crash:inner-log"

        private const val SYNC_TIME_NOTIFY_SERVICE = "sync-time:notify-service"

        var crashLog: String
            get() = PrefRepository.getInstance().getString(CRASH_LOG)
            set(value) = PrefRepository.getInstance().putString(CRASH_LOG, value)

        var innerCrashLog: String
            get() = PrefRepository.getInstance().getString(INNER_CRASH_LOG)
            set(value) = PrefRepository.getInstance().putString(INNER_CRASH_LOG, value)

        var syncTimeNotifyService: Long
            get() = PrefRepository.getInstance().getLong(SYNC_TIME_NOTIFY_SERVICE, 0L)
            set(value) = PrefRepository.getInstance().putLong(SYNC_TIME_NOTIFY_SERVICE, value)

    }

    internal object Log {

        fun clear() {
            arrayOf(ALLOW_NOTIFICATION_BAR_LOG_TIME).forEach { PrefRepository.getInstance().removeAll(arrayOf(it)) }
        }

        /**
         * The key uses the "account:" prefix but belongs to this object, so Account.clear() does
         * not remove it. Log.clear() does.
         */
        private const val ALLOW_NOTIFICATION_BAR_LOG_TIME: String = "account:user-notification-bar-log-time"

        var allowNotificationBarLogTime: Long
            get() = PrefRepository.getInstance().getLong(PrefRepository.Log.ALLOW_NOTIFICATION_BAR_LOG_TIME)
            set(value) = PrefRepository.getInstance().putLong(PrefRepository.Log.ALLOW_NOTIFICATION_BAR_LOG_TIME, value)

    }

    /**
     * A single file opened in MODE_PRIVATE with the application context from getInstance. Every
     * key in the nested objects lives in this one file.
     */
    private val sharedPreferences = context.getSharedPreferences("zenrovel-cash-button:preferences", Context.MODE_PRIVATE)

    /**
     * Each getter passes its default straight through, so an absent key reads as false, 0, 0L or
     * "" unless the caller supplies a different default.
     */
    private fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    private fun getFloat(key: String, defaultValue: Float = 0.0F): Float {
        return sharedPreferences.getFloat(key, defaultValue)
    }

    private fun getInt(key: String, defaultValue: Int = 0): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    private fun getLong(key: String, defaultValue: Long = 0L): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    /**
     * Android's getString may return null when a null was stored. The elvis operator turns that
     * into "" instead of the caller's default.
     */
    private fun getString(key: String, defaultValue: String = ""): String {
        return sharedPreferences.getString(key, defaultValue) ?: ""
    }

    /**
     * Checks whether the key exists, whatever its type. This is the only way to tell an unset
     * value from a stored default.
     */
    private fun has(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    /**
     * apply() updates the in-memory map at once and writes to disk asynchronously, so a read right
     * after a put sees the new value even before it reaches disk.
     */
    private fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    private fun putFloat(key: String, value: Float) {
        sharedPreferences.edit().putFloat(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    private fun putString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * Opens and applies a separate editor for each name. An empty array does nothing, and a name
     * that is not present is simply ignored.
     */
    fun removeAll(names: Array<out String>) {
        names.forEach { sharedPreferences.edit().remove(it).apply() }
    }

    /**
     * Calls the section clears in the order listed. Sections without a clear(), such as NewsPick,
     * PopupNotice, PopupAttendanceMission, DashBoard and CashButton, keep their data, and so do
     * Platform and RvTicket, which have a clear() that is not called here.
     */
    fun clearAll() {
        Offerwall.clear()
        Config.clear()
        Device.clear()
        Account.clear()
        IsNew.clear()
        Ticket.clear()
        CashButtonAdvertise.clear()
        BankTransfer.clear()
        Tips.clear()
        CashBox.clear()
        NotificationBar.clear()
        Log.clear()
    }


    /**
     * Matches clearAll except that Config and Device are skipped, so the snooze expiry and Android
     * ID survive an account reset.
     */
    fun clearAccounts() {
        Offerwall.clear()
        Account.clear()
        IsNew.clear()
        Ticket.clear()
        CashButtonAdvertise.clear()
        BankTransfer.clear()
        Tips.clear()
        CashBox.clear()
        NotificationBar.clear()
        Log.clear()
    }

}
