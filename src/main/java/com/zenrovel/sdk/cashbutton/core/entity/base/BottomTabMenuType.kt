package com.zenrovel.sdk.cashbutton.core.entity.base

/**
 * The tabs of the cash button hub's bottom menu.
 */
enum class BottomTabMenuType {
    NONE,
    OFFERWALL,
    NEWS,
    PICK,
    INVENTORY,
    MORE
}
