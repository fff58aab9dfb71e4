/*
 * Builds a lazy log line for a Play Services availability code; success is true only when the code
 * equals ConnectionResult.SUCCESS, and the raw code is printed too.
 */
package com.zenrovel.sdk.cashbutton.ui

import com.google.android.gms.common.ConnectionResult

internal class CompanionInitPlayServicesLog(private val googlePlayServiceStatus: Int) : () -> String {
    override fun invoke(): String {
        val success = googlePlayServiceStatus == ConnectionResult.SUCCESS
        return "CashButtonLayout -> isGooglePlayServicesAvailable -> { success:$success, value:$googlePlayServiceStatus }"
    }
}
