package com.zenvitec.imageloader

import android.graphics.Bitmap

/**
 * Settings of one image; a null value leaves the loader's Config in charge.
 */
class Options(
    val imageOptions: ImageOptions = ImageOptions(),
    val cacheOptions: CacheOptions = CacheOptions(),
    val priority: ImageLoader.Priority? = null,
    val imageLoaderListener: ImageLoaderListener? = null,
) {
    class ImageOptions(
        val emptyUrlImageResourceId: Int? = null,
        val loadingImageResourceId: Int? = null,
        val errorImageResourceId: Int? = null,
        val bitmapProcessor: BitmapProcessor? = null,
        // Tells processed images apart in the memory cache; give each processor its own key.
        val bitmapProcessorKey: String? = null,
        val bitmapConfig: Bitmap.Config? = null,
    )

    class CacheOptions(val isMemoryCached: Boolean? = null, val isDiskCached: Boolean? = null)

    interface BitmapProcessor {
        fun process(bitmap: Bitmap): Bitmap
    }

    interface ImageLoaderListener {
        fun onStart()

        fun onSuccess()

        fun onError(e: Exception)
    }
}
