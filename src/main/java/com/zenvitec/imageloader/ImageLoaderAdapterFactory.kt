package com.zenvitec.imageloader

/**
 * Makes the adapter of an image library, from its default config or a given one.
 */
interface ImageLoaderAdapterFactory {
    fun create(): ImageLoaderAdapter

    fun create(config: Config): ImageLoaderAdapter
}
