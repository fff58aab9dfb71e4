/*
 * Immutable value holding two required counts, overCount and benefitOverCount.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

data class SlideADSetting(
    val overCount: Int,
    val benefitOverCount: Int
)
