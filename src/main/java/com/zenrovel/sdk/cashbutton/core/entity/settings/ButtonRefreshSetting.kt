/*
 * Immutable button-refresh numbers; every value is required, none defaults.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

internal data class ButtonRefreshSetting(
    val term: Int,
    val cash: Int,
    val maximumCash: Int,
    val animationInterval: Long,
)
