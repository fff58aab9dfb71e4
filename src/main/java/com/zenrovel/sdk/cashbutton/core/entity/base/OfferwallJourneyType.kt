package com.zenrovel.sdk.cashbutton.core.entity.base

/**
 * Where the user stands with one offerwall campaign, as the server numbers it.
 */
enum class OfferwallJourneyType(val value: Int) {
    NONE(0),
    PARTICIPATE(1),
    COMPLETED_NOT_REWARDED(2),
    COMPLETED_REWARDED(3),
    COMPLETED_FAILED(4);

    companion object {
        fun from(value: Int): OfferwallJourneyType = values().firstOrNull { it.value == value } ?: NONE
    }
}
