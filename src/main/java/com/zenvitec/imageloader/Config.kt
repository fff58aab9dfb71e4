package com.zenvitec.imageloader

import android.graphics.Bitmap
import java.io.File

/**
 * Settings of an image loader as a whole; Options can narrow them for one image.
 */
class Config {
    var bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888
    var priority: ImageLoader.Priority = ImageLoader.Priority.MEDIUM
    val cacheConfig = CacheConfig()
    val timeoutConfig = TimeoutConfig()

    class CacheConfig {
        var isMemoryCached = true
        var isDiskCached = true
        // Android points java.io.tmpdir at the app's cache directory.
        var cacheDirectory = File(System.getProperty("java.io.tmpdir"), "zenvitec-images")
        var maxCacheSize = 50L * 1024 * 1024 // bytes
    }

    class TimeoutConfig {
        var connectTimeoutLimit = 10_000L // milliseconds
        var readTimeoutLimit = 10_000L // milliseconds
    }
}

/**
 * A Config with the defaults above, changed by the block.
 */
fun imageLoaderConfig(block: Config.() -> Unit): Config = Config().apply(block)
