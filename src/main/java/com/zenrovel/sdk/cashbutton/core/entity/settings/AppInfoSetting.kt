/*
 * Holds app details; all fields default, so it builds with no arguments.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

internal data class AppInfoSetting(
    val name: String = "",
    val initial: String = "",
    val store: StoreSetting? = null,
) {
    internal data class StoreSetting(
        val url: String = ""
    )
}
