package com.zenvitec.buzzad.benefit.core.ad

/**
 * How an ad pays: per click, per impression, per action (install, engagement, sign-up) or per
 * sale (shopping ads).
 */
enum class AdRevenueType {
    CPC, CPM, CPA, CPI, CPE, CPS;

    companion object {
        private val actionTypes = setOf(CPA, CPI, CPE)

        /** Null when the name is no revenue type (case is ignored). */
        @JvmStatic
        fun getAdRevenueTypeFromName(name: String?): AdRevenueType? =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) }

        @JvmStatic
        fun isActionType(name: String?): Boolean = getAdRevenueTypeFromName(name) in actionTypes

        /** The types as a JSON array of names, e.g. ["CPC","CPS"], as the ads request takes them. */
        @JvmStatic
        fun buildArrayString(vararg types: AdRevenueType): String =
            types.joinToString(",", "[", "]") { "\"" + it.name + "\"" }

        @JvmStatic
        fun buildArrayStringExcludingType(type: AdRevenueType): String =
            buildArrayString(*values().filter { it != type }.toTypedArray())
    }
}
