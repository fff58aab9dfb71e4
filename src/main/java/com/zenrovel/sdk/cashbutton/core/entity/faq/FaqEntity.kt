/*
 * Holds one FAQ entry: its section, the question and the answer.
 */
package com.zenrovel.sdk.cashbutton.core.entity.faq

data class FaqEntity(
    val section: String,
    val question: String,
    val answer: String,
)
