/*
 * Trims captured element attributes so their screenshot data ends at the vertical limit maxY. An
 * element starting below maxY loses its "bmp" entry, while one that straddles maxY gets its height
 * shrunk and a fresh PNG cut from the holder's merged screenshot, stored Base64-encoded in "bmp".
 * Elements wholly above the limit are left untouched. The holder's mergedScreenshot must be set
 * before a straddling element is processed.
 */
package com.solraren.android.sdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Base64
import app.capture.Attribute
import java.io.ByteArrayOutputStream

internal class
CropScreenshotFilter(private val maxY: Int, private val holder: ScreenshotHolder) :
    (Attribute) -> Unit {

    override fun invoke(attribute: Attribute) {
        val json = attribute.json

        val y = json?.getInt("y") ?: 0

        // Remove bmp data if the element starts below the max height all together
        if (y > maxY) {
            json?.remove("bmp")
        } else {
            val objHeight = json?.getInt("height") ?: 0

            // if the view is partially below the maxHeight then we crop it's height to
            // exclude parts below the limit
            if (y + objHeight > maxY) {
                // Crop region keeps the element's full width and runs from its top to maxY, e.g.
                // y=900, height=300, maxY=1000 gives a 100-pixel-high rect.
                val rect = Rect(
                    json?.getInt("x") ?: 0,
                    y,
                    json?.getInt("x")?.plus(json.getInt("width")) ?: 0,
                    maxY,
                )

                json?.put("height", rect.height())

                // Crop out the bmp to the height.
                json?.apply {
                    // Throws IllegalStateException when the holder has no merged screenshot yet.
                    val screenshot = checkNotNull(holder.mergedScreenshot) {
                        "mergedScreenshot should not be null"
                    }
                    val preCropped = Bitmap.createBitmap(
                        rect.width(),
                        rect.height(),
                        screenshot.config,
                    )

                    Canvas(preCropped).run {
                        // Map screenshot rect (full screenshot) to preCropped.
                        val dstBitmap = Rect(rect).apply {
                            // Same size as the source rect, so drawBitmap copies pixels without
                            // scaling.
                            offsetTo(0, 0)
                        }
                        drawBitmap(screenshot, rect, dstBitmap, null)
                    }

                    val screenshotBase64 = if (preCropped.height > 0 && preCropped.width > 0) {
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        preCropped.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            byteArrayOutputStream,
                        )
                        val bytes = byteArrayOutputStream.toByteArray()
                        // NO_WRAP keeps the encoded string on one line.
                        Base64.encodeToString(bytes, Base64.NO_WRAP)
                    } else {
                        ""
                    }
                    put("bmp", screenshotBase64)
                }
            }
        }
    }
}
