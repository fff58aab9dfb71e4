package com.zenrovel.sdk.cashbutton.core.advertise.loader

/**
 * The Kotlin loaders read their tag as `TAG`: it is the interface's `getTAG()`.
 */
val AdvertiseLoader.TAG: String
    get() = getTAG()
