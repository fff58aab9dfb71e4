package com.zenrovel.sdk.cashbutton.core.extension

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.util.Base64
import android.util.Patterns
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import org.joda.time.DateTime
import org.joda.time.Minutes
import java.net.URLEncoder
import java.util.Locale

/**
 * UTF-8 bytes in Base64 without line breaks, as the Basic authorization header takes them.
 */
val String.toBase64: String
    get() = Base64.encodeToString(this.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

/**
 * The number with thousands separators, e.g. 12345 gives "12,345".
 */
val Int.toLocale: String
    get() = String.format(Locale.KOREA, "%,d", this)

@JvmName("toLocaleText")
fun Int.getToLocale(): String = this.toLocale

/**
 * Above max, the max with a plus sign, e.g. 10000.toLocaleOver(9999) gives "9,999+".
 */
fun Int.toLocaleOver(max: Int): String = if (this > max) "${max.toLocale}+" else this.toLocale

/**
 * A period in seconds as hours and minutes, seconds dropped: 5400 gives "1시간30분", 86400 gives
 * "24시간", anything under 60 gives "".
 */
val Int.toPeriodText: String
    get() {
        val hours = this / 3600
        val minutes = this % 3600 / 60
        return (if (hours > 0) "${hours}시간" else "") + (if (minutes > 0) "${minutes}분" else "")
    }

val String.toHtml: Spanned
    get() = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

@JvmName("toHtmlText")
fun String.getToHtml(): Spanned = this.toHtml

val Float.toPX: Float
    get() = this.getToPX()

val Int.toPX: Float
    get() = this.getToPX()

fun Activity.isAlive(): Boolean = isAlive(this)

/**
 * Shows the message, then runs callback once the toast has gone.
 */
fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT, callback: () -> Unit = {}) {
    Toast.makeText(this, message, duration).show()
    Handler(Looper.getMainLooper()).postDelayed({ callback() }, if (duration == Toast.LENGTH_LONG) 3500L else 2000L)
}

fun Context.showToast(@StringRes messageID: Int, duration: Int = Toast.LENGTH_SHORT, callback: () -> Unit = {}) {
    showToast(getString(messageID), duration, callback)
}

/**
 * How long ago, in the feed's words: just now, minutes, hours, then the date.
 */
fun DateTime.toFeedTime(): String {
    val minutes = Minutes.minutesBetween(this, DateTime()).minutes
    return when {
        minutes < 1 -> "방금 전"
        minutes < 60 -> "${minutes}분 전"
        minutes < 60 * 24 -> "${minutes / 60}시간 전"
        else -> this.toString("yyyy.MM.dd")
    }
}

/**
 * A mobile number in dashed form: 01012345678 gives 010-1234-5678; other lengths stay as they are.
 */
fun String.makePhoneNumberFormat(): String = when (this.length) {
    11 -> "${substring(0, 3)}-${substring(3, 7)}-${substring(7)}"
    10 -> "${substring(0, 3)}-${substring(3, 6)}-${substring(6)}"
    else -> this
}

@JvmName("makePhoneNumberFormatOf")
fun makePhoneNumberFormat(phoneNumber: String): String = phoneNumber.makePhoneNumberFormat()

/**
 * 2 to 10 letters or digits, Hangul included.
 */
fun String.getVerifyNickname(): Boolean = Regex("^[0-9A-Za-z가-힣]{2,10}$").matches(this)

val String.verifyEmail: Boolean
    get() = Patterns.EMAIL_ADDRESS.matcher(this).matches()

@JvmName("verifyEmailOf")
fun String.getVerifyEmail(): Boolean = this.verifyEmail

/**
 * The invite codes the server hands out: 6 to 12 letters or digits.
 */
val String.verifyInviteCode: Boolean
    get() = Regex("^[0-9A-Za-z]{6,12}$").matches(this)
