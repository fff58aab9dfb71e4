package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.item

import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallJourneyType
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallSectionType

/**
 * One offerwall campaign, or, with only the section fields set, the header row of a section.
 */
internal data class OfferwallItemEntity(
    val advertiseID: String = "",
    val productId: String = "",
    val title: String = "",
    val iconUrl: String = "",
    val actionType: Int = 0,
    val userGuide: String = "",
    val actionName: String = "",
    val reward: Int = 0,
    val packageName: String = "",
    var journeyState: OfferwallJourneyType = OfferwallJourneyType.NONE,
    var sectionCode: OfferwallSectionType = OfferwallSectionType.SECTION_FIRST,
    var sectionName: String = "",
    var sectionOfferwallCount: Int = 0
)
