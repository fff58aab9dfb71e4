package com.zenrovel.sdk.cashbutton

/**
 * The screen side the floating cash button docks to.
 */
enum class CashButtonPosition {
    START,
    END
}
