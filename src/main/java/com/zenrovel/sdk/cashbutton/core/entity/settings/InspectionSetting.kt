package com.zenrovel.sdk.cashbutton.core.entity.settings

import m.a.a.c

/**
 * Both time bounds may be absent and default to null; message and link must always be given.
 */
data class InspectionSetting(
    val startDateTime: c? = null,
    val endDateTime: c? = null,
    val message: String,
    val link: String
)
