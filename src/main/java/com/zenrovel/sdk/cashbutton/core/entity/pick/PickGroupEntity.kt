/*
 * Turns pick responses into one flat list of rows for a sectioned list, where each row is either a
 * section header (isSection with sectionName) or an item row that may also carry a category name.
 * makeGroupList sorts items by their absolute flag into two lists, each seeded with its own
 * header. Only absolute items get their titles cleaned, via makeContentItem and removePickText.
 * Non-absolute rows come first, then absolute ones, and a section left with no items is dropped
 * along with its header.
 */
package com.zenrovel.sdk.cashbutton.core.entity.pick

import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item.PickEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.itempick.item.PickItemEntity

internal data class PickGroupEntity constructor(
    val isSection: Boolean = false,
    val sectionName: String? = null,
    val categoryName: String? = null,
    val contentItem: PickItemEntity? = null
) {
    internal companion object {
        /**
         * Builds a new item with every field passed through unchanged except the title, which goes
         * through removePickText.
         */
        private fun makeContentItem(entity: PickItemEntity): PickItemEntity {
            return PickItemEntity(
                pickItemID = entity.pickItemID,
                title = entity.title.removePickText(),
                imageUrl = entity.imageUrl,
                amount = entity.amount,
                promotionAmount = entity.promotionAmount,
                brandName = entity.brandName,
                nickname = entity.nickname,
                entryCount = entity.entryCount,
                winDateTime = entity.winDateTime,
                absolute = entity.absolute,
                extendedData = entity.extendedData
            )
        }

        private fun String.removePickText(): String {
            // Strips each fixed phrase, then replaces non-overlapping double spaces once and
            // trims, so "100% Coffee" becomes " Coffee" and then "Coffee"; three spaces in a row
            // still leave two.
            return this.replace("100%", "")
                .replace("뽑기", "")
                .replace("당첨", "")
                .replace("  ", " ")
                .trim()
        }

        fun makeGroupList(picks: List<PickEntity>): ArrayList<PickGroupEntity> {
            val categories = ArrayList<PickGroupEntity>()
            val itemPick = ArrayList<PickGroupEntity>().apply {
                add(PickGroupEntity(isSection = true, sectionName = "뽑기"))
            }
            val itemBuy = ArrayList<PickGroupEntity>().apply {
                add(PickGroupEntity(isSection = true, sectionName = "구매"))
            }

            picks.forEach { pickEntity ->
                val categoryName = pickEntity.name
                // Records whether this category's name is already on a row, so the name is shown
                // only on the category's first absolute item with a non-empty name.
                var categoryAdded = false
                pickEntity.items.forEach { item ->
                    if (item.absolute) {
                        if (!categoryAdded && categoryName.isNotEmpty()) {
                            itemBuy.add(
                                PickGroupEntity(
                                    categoryName = categoryName,
                                    contentItem = makeContentItem(item)
                                )
                            )
                            categoryAdded = true
                            // This returns only from the inner lambda, so it works as a continue
                            // and keeps the item just added from being added a second time below.
                            return@forEach
                        }
                        itemBuy.add(
                            PickGroupEntity(
                                contentItem = makeContentItem(item)
                            )
                        )
                    } else {
                        // Items without the absolute flag keep their original title.
                        itemPick.add(
                            PickGroupEntity(contentItem = item)
                        )
                    }
                }
            }
            // A size of 1 means only the header is present, so that section is skipped; one
            // category A with absolute x, absolute y and other z yields [pick header, z, buy
            // header, A with x, y].
            if (itemPick.size > 1) {
                categories.addAll(itemPick)
            }
            if (itemBuy.size > 1) {
                categories.addAll(itemBuy)
            }
            return categories
        }
    }
}
