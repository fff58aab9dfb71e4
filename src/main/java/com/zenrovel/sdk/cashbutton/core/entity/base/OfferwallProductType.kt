package com.zenrovel.sdk.cashbutton.core.entity.base

/**
 * The offerwall products whose reward rules differ: install (CPI), install and run (CPIF), install
 * and follow (CPFL).
 */
enum class OfferwallProductType {
    CPI,
    CPIF,
    CPFL;

    companion object {
        fun from(value: String): OfferwallProductType? = values().firstOrNull { it.name.equals(value, true) }
    }
}
