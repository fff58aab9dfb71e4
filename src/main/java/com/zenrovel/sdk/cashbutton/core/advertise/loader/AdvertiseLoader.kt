package com.zenrovel.sdk.cashbutton.core.advertise.loader

@Suppress("MemberVisibilityCanBePrivate")
interface AdvertiseLoader {
    /**
     * Default tag for implementers: always the interface's simple name.
     */
    val TAG: String
        get() = AdvertiseLoader::class.java.simpleName

    fun requestAD()

    fun onPause()

    fun onResume()

    fun release()
}
