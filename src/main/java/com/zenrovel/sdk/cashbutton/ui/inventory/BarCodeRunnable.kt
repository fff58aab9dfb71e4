/*
 * Encodes the string with ZXing into a CODE 128 bit matrix, turns each module into one black or
 * white pixel, and shows the resulting bitmap in the view.
 */
package com.zenrovel.sdk.cashbutton.ui.inventory

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer

/**
 * Draws barcodeStr as a CODE 128 barcode into imageView, at the view's size once it is laid out.
 */
internal class BarCodeRunnable(private val imageView: ImageView, private val barcodeStr: String) : Runnable {
    override fun run() {
        try {
            // Before layout the view reports 0, so a 600 by 200 fallback size is asked for.
            val width = if (imageView.width > 0) imageView.width else 600
            val height = if (imageView.height > 0) imageView.height else 200
            // The writer may return a matrix wider than asked for when the code needs more
            // modules, so the pixel array below is sized from the matrix rather than from width
            // and height.
            val matrix = MultiFormatWriter().encode(barcodeStr, BarcodeFormat.CODE_128, width, height)
            val pixels = IntArray(matrix.width * matrix.height)
            for (y in 0 until matrix.height) {
                for (x in 0 until matrix.width) {
                    // Row-major index: in a 600-wide matrix, module (x=3, y=2) lands at 2*600+3 =
                    // 1203.
                    pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888))
        } catch (e: Exception) {
            // An encoding failure is logged, and the view keeps whatever image it had.
            LogTracer.e { "BarCodeRunnable -> run -> Exception { ${e.message} }" }
        }
    }
}
