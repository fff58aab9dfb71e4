/*
 * Holds the offerwall items parsed from a successful response and rebuilds them into one flat list
 * split into header-led sections for display. makeBody appends parsed items to offerwallList, and
 * changeSection and removeItem change that list in place. makeOfferwallList groups whatever
 * offerwallList holds at that moment by journey state, and reads the hidden section codes from
 * PrefRepository on every call. For that reason makeBody must run before makeOfferwallList.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising

import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallJourneyType
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallSectionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.item.OfferwallItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import org.json.JSONArray

internal class ResOfferwallList : EnvelopeSuccess() {

    //region [ APIDATA ]
    var offerwallList: MutableList<OfferwallItemEntity> = mutableListOf()
        private set
    //endregion [ APIDATA ]

    private fun isFirstSection(value: String): Boolean {
        return (
                value.equals("CPI", true) ||
                        value.equals("CPIF", true) ||
                        value.equals("CPFL", true) ||
                        value.equals("CPC", true) ||
                        value.equals("CPV", true))
    }

    private fun isSecondSection(value: String): Boolean {
        return (
                value.equals("CPE", true) ||
                        value.equals("CPYS", true) ||
                        value.equals("CPNS", true) ||
                        value.equals("CPNB", true) ||
                        value.equals("CPNC", true) ||
                        value.equals("CPKP", true))
    }

    /**
     * Finding and removing the entity both go through its equals check. Updating its journeyState
     * and adding it back moves it to the end of offerwallList. An entity that is not in the list
     * is left untouched.
     */
    fun changeSection(entity: OfferwallItemEntity, journeyType: OfferwallJourneyType) {
        if (this.offerwallList.contains(entity)) {
            this.offerwallList.remove(entity)
            entity.journeyState = journeyType
            this.offerwallList.add(entity)
        }
    }

    /**
     * New items are appended and offerwallList is never cleared, so a second call adds the same
     * items again. A malformed response makes the JSONArray constructor throw a JSONException. The
     * integer journeyState is turned into an enum through OfferwallJourneyType.from.
     */
    override fun makeBody(responseValue: String) {
        JSONArray(responseValue).until {
            this.offerwallList.add(
                OfferwallItemEntity(
                    advertiseID = it.toStringValue("advertiseID"),
                    productId = it.toStringValue("productID"),
                    title = it.toStringValue("title"),
                    iconUrl = it.toStringValue("iconUrl"),
                    actionType = it.toIntValue("state"),
                    userGuide = it.toStringValue("userGuide"),
                    actionName = it.toStringValue("actionName"),
                    reward = it.toIntValue("reward"),
                    packageName = it.toStringValue("packageName"),
                    journeyState = OfferwallJourneyType.from(it.toIntValue("journeyState")),
                )
            )
        }
    }

    /**
     * Builds a new list on each call and leaves offerwallList unchanged, apart from writing
     * sectionCode onto the visible items.
     */
    fun makeOfferwallList(): ArrayList<OfferwallItemEntity> {
        val hiddenSections = PrefRepository.Offerwall.hiddenSections
        val sectionA = arrayListOf<OfferwallItemEntity>()
        val sectionB = arrayListOf<OfferwallItemEntity>()
        val sectionC = arrayListOf<OfferwallItemEntity>()
        val sectionD = arrayListOf<OfferwallItemEntity>()
        val sectionE = arrayListOf<OfferwallItemEntity>()
        val sectionF = arrayListOf<OfferwallItemEntity>()

        // The first item of each section is a header that carries the section name and item count
        fun ArrayList<OfferwallItemEntity>.addItem(
            offerwallItem: OfferwallItemEntity,
            sectionCode: OfferwallSectionType,
            sectionName: String
        ) {
            try {
                // The header is created only when the first item reaches this section, so a
                // section that gets no items produces no header at all.
                if (this.isEmpty()) {
                    this.add(
                        OfferwallItemEntity(
                            sectionCode = sectionCode,
                            sectionName = "$sectionName(0)"
                        )
                    )
                }

                // An item in a hidden section is left out of the list, but the header count below
                // still goes up. For example, three items in a hidden section give a list of one
                // header with a count of 3.
                if (!hiddenSections.contains(sectionCode.value)) {
                    offerwallItem.sectionCode = sectionCode
                    this.add(offerwallItem)
                }
                // Shows how the count grows: with two visible items already added, the header
                // count goes from 2 to 3 and the name gets "(3)" appended, so the section list
                // holds four entries.
                val totalCount = this[0].sectionOfferwallCount + 1
                this[0].sectionOfferwallCount = totalCount
                this[0].sectionName = "$sectionName($totalCount)"
            } catch (e: Exception) {
                LogTracer.e { "ResOfferwallList -> makeOfferwallList -> addItem -> Exception -> ${e.message}" }
            }
        }

        // PARTICIPATE and COMPLETED_NOT_REWARDED go to the in-progress section, COMPLETED_REWARDED
        // and COMPLETED_FAILED go to the completed section, and every other state goes to
        // SECTION_FIRST.
        this.offerwallList.forEach { item ->
            if (item.journeyState != OfferwallJourneyType.PARTICIPATE && item.journeyState != OfferwallJourneyType.COMPLETED_NOT_REWARDED) {
                // Complete & Not Start Advertise
                if (item.journeyState == OfferwallJourneyType.COMPLETED_REWARDED || item.journeyState == OfferwallJourneyType.COMPLETED_FAILED) {
                    sectionF.addItem(
                        offerwallItem = item,
                        sectionCode = OfferwallSectionType.SECTION_COMPLETED,
                        sectionName = "적립완료 및 참여 불가"
                    )
                } else {
                    sectionB.addItem(
                        offerwallItem = item,
                        sectionCode = OfferwallSectionType.SECTION_FIRST,
                        sectionName = "참여가능"
                    )
                }
            } else {
                // In Progress
                sectionA.addItem(
                    offerwallItem = item,
                    sectionCode = OfferwallSectionType.SECTION_PARTICIPATE,
                    sectionName = "참여중"
                )
            }
        }

        // Sections are joined in a fixed order: in progress, first, then C, D and E, and the
        // completed section last. Empty sections add nothing.
        val list = arrayListOf<OfferwallItemEntity>()
        if (sectionA.isNotEmpty()) {
            list += sectionA
        }
        LogTracer.i { "ResOfferwallList-> makeOfferwallList-> migrated inprogress ${list.size}" }

        if (sectionB.isNotEmpty()) {
            list += sectionB
        }
        LogTracer.i { "ResOfferwallList-> makeOfferwallList-> migrated first add ${sectionB.size} total ${list.size}" }

        if (sectionC.isNotEmpty()) {
            list += sectionC
        }

        LogTracer.i { "ResOfferwallList-> makeOfferwallList-> migrated second add ${sectionC.size} ${list.size}" }
        if (sectionD.isNotEmpty()) {
            list += sectionD
        }
        LogTracer.i { "ResOfferwallList-> makeOfferwallList-> migrated third add ${sectionD.size} ${list.size}" }
        if (sectionE.isNotEmpty()) {
            list += sectionE
        }
        LogTracer.i { "ResOfferwallList-> makeOfferwallList-> migrated etc add ${sectionE.size} ${list.size}" }
        if (sectionF.isNotEmpty()) {
            list += sectionF
        }
        LogTracer.i { "ResOfferwallList-> makeOfferwallList-> migrated end add ${sectionF.size} ${list.size}" }

        return list
    }

    /**
     * Removes the first element equal to the entity. If none matches, nothing happens.
     */
    fun removeItem(entity: OfferwallItemEntity) {
        this.offerwallList.remove(entity)
    }
}
