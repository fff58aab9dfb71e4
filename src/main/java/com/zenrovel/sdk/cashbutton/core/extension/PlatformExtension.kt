/*
 * Kotlin extensions that read device and app facts for the SDK: dp/px conversion from the system
 * display metrics, screen state and a developer setting from the platform, manifest meta-data
 * lookups, and the host app's package name, label and version. Lookups that can throw catch the
 * exception and return null or a fixed fallback string. As a result, package-manager errors never
 * reach callers, except through verifyMetaValue, which throws on purpose.
 */
package com.zenrovel.sdk.cashbutton.core.extension

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

fun Float.getToDP(): Float {
    // Uses the system-wide density, not that of a given Context, so with density 2.0 a value of
    // 30f becomes 15f.
    return this / Resources.getSystem().displayMetrics.density
}

fun Float.getToPX(): Float {
    // The added 0.5 makes truncating the result to an int round to the nearest pixel: with density
    // 2.0, 10f becomes 20.5f.
    return this * Resources.getSystem().displayMetrics.density + 0.5f
}

fun Int.getToDP(): Float {
    return this / Resources.getSystem().displayMetrics.density
}

fun Int.getToPX(): Float {
    return this * Resources.getSystem().displayMetrics.density + 0.5f
}

val Context.isScreenOn: Boolean
    get() {
        val powerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            powerManager.isInteractive
        } else {
            @Suppress("DEPRECATION")
            powerManager.isScreenOn
        }
    }

val Context.isAlwaysFinishActivitiesEnabled: Boolean
    get() {
        return (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.System.getInt(
                this.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0
            )
        } else {
            Settings.Global.getInt(
                this.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0
            )
        }) != 0
    }

fun Context.metaValue(keyName: String): String? {
    try {
        val applicationInfo = packageManager.getApplicationInfo(
            packageName, PackageManager.GET_META_DATA
        )
        val bundle = applicationInfo.metaData
        // Non-string meta values go through toString, so an integer 5 yields "5". A missing
        // bundle, a missing key or an empty value all give null, as does any exception thrown
        // above.
        return bundle?.get(keyName)?.toString().takeIf { !it.isNullOrEmpty() }
    } catch (error: Exception) {
        return null
    }
}

/**
 * Throws when the key is missing or empty; otherwise passes the value to callback.
 */
inline fun Context.verifyMetaValue(keyName: String, callback: (String) -> Unit = {}) {
    metaValue(keyName)?.let { metaValue ->
        callback(metaValue)
    } ?: throw Exception("AndroidManifest:$keyName is null or empty")
}

/**
 * Same lookup as verifyMetaValue, but a missing value is ignored and callback does not run.
 */
inline fun Context.verifyMetaValueChoice(keyName: String, callback: (String) -> Unit = {}) {
    metaValue(keyName)?.let { metaValue ->
        callback(metaValue)
    }
}

val Context.partnerAppPackageName: String
    get() {
        return try {
            this.packageName
        } catch (error: Exception) {
            "com.zenrovel.sdk.cashbutton"
        }
    }

val Context.partnerAppName: String
    get() {
        return try {
            val packageInfo = packageManager.getApplicationInfo(this.packageName, 0)
            packageManager.getApplicationLabel(packageInfo).toString()
        } catch (error: Exception) {
            "캐시버튼"
        }
    }

val Context.partnerAppVersionName: String
    get() {
        return try {
            // The !! makes a null versionName throw, which the catch turns into the fallback
            // string.
            this.packageManager.getPackageInfo(this.packageName, 0).versionName!!
        } catch (error: Exception) {
            "1.3.13"
        }
    }

val Context.partnerAppVersionCode: String
    get() {
        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                @Suppress("DEPRECATION")
                this.packageManager.getPackageInfo(this.packageName, 0).versionCode.toString()
            } else {
                // From API 28 the long code is used, which also carries the major version bits
                // above the low 32.
                this.packageManager.getPackageInfo(this.packageName, 0).longVersionCode.toString()
            }
        } catch (error: Exception) {
            33.toString()
        }
    }

fun Context.assetText(fileName: String): String? {
    try {
        val json: String?
        val inputStream = this.assets.open(fileName)
        // The buffer is sized from available() and filled by a single read call, then decoded as
        // UTF-8. Any failure is logged and returns null.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        json = String(buffer, charset("UTF-8"))
        return json
    } catch (e: Exception) {
        LogTracer.e { "Context.assetText -> Exception -> { e:${e.message} }" }
        return null
    }
}
