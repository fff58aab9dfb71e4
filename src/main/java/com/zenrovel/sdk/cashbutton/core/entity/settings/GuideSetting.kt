/*
 * Immutable settings value whose defaults leave attendance hidden, with dayInterval 30.
 */
package com.zenrovel.sdk.cashbutton.core.entity.settings

data class GuideSetting(
    val attendance: Attendance = Attendance()
) {

    data class Attendance(
        val show: Boolean = false,
        val dayInterval: Int = 30
    )
}
