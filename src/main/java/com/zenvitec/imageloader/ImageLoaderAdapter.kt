package com.zenvitec.imageloader

import android.widget.ImageView

/**
 * An image library behind ImageLoader. A null or empty uri loads no image.
 */
interface ImageLoaderAdapter {
    fun displayImage(uri: String?, view: ImageView)

    fun displayImage(uri: String?, view: ImageView, options: Options)

    fun preloadImage(uri: String?)

    fun destroy()
}
