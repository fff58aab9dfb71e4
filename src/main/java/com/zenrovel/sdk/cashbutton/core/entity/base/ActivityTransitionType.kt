package com.zenrovel.sdk.cashbutton.core.entity.base

/**
 * The enter and exit animations of a screen change; NONE shows none.
 */
enum class ActivityTransitionType(val value: Pair<Int, Int>) {
    NONE(Pair(0, 0))
}
