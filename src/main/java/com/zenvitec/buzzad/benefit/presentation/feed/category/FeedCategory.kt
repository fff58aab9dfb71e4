/*
 * Pairs a category's tag with the text its view shows.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category

data class FeedCategory(
        val tag: String,
        val displayText: String
)
