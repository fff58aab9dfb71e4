package com.zenvitec.imageloader

import android.widget.ImageView

/**
 * Loads images into views through the adapter that the factory makes, built from the given
 * config or, without one, from the factory's defaults.
 */
class ImageLoader @JvmOverloads constructor(adapterFactory: ImageLoaderAdapterFactory, config: Config? = null) {
    enum class Priority { LOW, MEDIUM, HIGH }

    private val adapter = if (config == null) adapterFactory.create() else adapterFactory.create(config)

    fun displayImage(uri: String?, view: ImageView) {
        adapter.displayImage(uri, view)
    }
}
