/*
 * Groups a package name, version name and version code, all kept as strings.
 */
package com.zenrovel.sdk.cashbutton.core.entity

data class PartnerAppInfo(
    val appPackageName: String,
    val appVersionName: String,
    val appVersionCode: String
)
