/*
 * Turns views into capture data: captureView snapshots a view through its drawing cache,
 * buildViewJson builds a JsonView with style and metadata JSON, and smaller helpers Base64-encode
 * bytes and fill a map with four entries.
 */
package app.capture

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.solraren.android.common.features.logging.CsLogger
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

fun captureView(fromView: View): Bitmap {
    // Saved so the caching and drawing flags can be put back after the snapshot, leaving the view
    // as it was found.
    val prevCache = fromView.isDrawingCacheEnabled
    val prevCacheSkip = fromView.willNotCacheDrawing()
    val prevDraw = fromView.willNotDraw()

    // Set own property to get a drawing cache
    fromView.isDrawingCacheEnabled = true
    fromView.setWillNotCacheDrawing(false)
    fromView.setWillNotDraw(false)

    // Re-applies the view's current bounds, so its position and size stay the same.
    fromView.layout(fromView.left, fromView.top, fromView.right, fromView.bottom)

    fromView.buildDrawingCache()
    // retrieve the reference to the cache image
    val drawingCache = fromView.drawingCache
    // When no cache is built, a 1x1 bitmap is returned instead, so callers always get a bitmap.
    val toReturn = if (drawingCache == null) {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    } else {
        // Copied because the cache bitmap belongs to the view and is released once caching is
        // turned back off below.
        drawingCache.copy(Bitmap.Config.ARGB_8888, false)
    }

    // restore the previous values
    fromView.isDrawingCacheEnabled = prevCache
    fromView.setWillNotCacheDrawing(prevCacheSkip)
    fromView.setWillNotDraw(prevDraw)

    return toReturn
}

/**
 * NO_WRAP keeps the Base64 output on a single line with no line breaks.
 */
fun encodeBase64(imageByteArray: ByteArray): String = Base64.encodeToString(imageByteArray, Base64.NO_WRAP)

fun buildViewJson(view: View, viewBitmapProviderResult: BitmapRequest.BitmapResult, screenGraphParameters: ScreenGraphParameters): JsonView {
    val viewLight = JsonView()
    val parentLocationXY = IntArray(2)
    view.getLocationOnScreen(parentLocationXY)
    val pathDescriptor = PathDescriptor(ViewPathResolver())

    val className = view.javaClass.simpleName
    val path = pathDescriptor.generateAnalyticsPath(view)

    val logger = CsLogger("JsonMetadataView")
    val width = view.width
    val height = view.height
    val positionX = parentLocationXY[0]
    val positionY = parentLocationXY[1]
    val z = view.z
    val logger2 = CsLogger("JsonStyleView")
    val visibility = view.visibility == View.VISIBLE

    var bitmapString: String? = null
    var backgroundColor: String? = null
    var alpha = 0F

    // The colour branch runs when views are being captured and this is not the child screen view,
    // or for a view group whose background is not a LayerDrawable and that is not a WebView; any
    // other view is encoded to a bitmap string.
    if (
        screenGraphParameters.shouldCaptureViews && (view !== screenGraphParameters.childScreenView) ||
        view is ViewGroup && view.background !is LayerDrawable && view !is WebView
    ) {
        if (!screenGraphParameters.shouldKeepMinimalInformation) {
            val background = view.background
            // Non-colour backgrounds are reported as transparent white, #00FFFFFF; a ColorDrawable
            // of 0xFF112233 prints as #FF112233.
            backgroundColor = if (background is ColorDrawable) {
                String.format(Locale.ROOT, "#%08X", background.color)
            } else {
                "#00FFFFFF"
            }
            val drawable = view.background
            // Only a view group with a ColorDrawable background reports its own alpha; every other
            // view uses 1.
            alpha = (if (view is ViewGroup && drawable is ColorDrawable) view.getAlpha() else 1F)
        }
    } else {
        bitmapString = viewBitmapProviderResult.encodeView(view)
    }

    val style = JSONObject()
    try {
        style.put("height", height)
        style.put("width", width)
        style.put("x", positionX)
        style.put("y", positionY)
        style.put("z", z)
        // putOpt skips the key when bitmapString is null, so bmp appears only for bitmap-encoded
        // views.
        style.putOpt("bmp", bitmapString)
        // bg and alpha are written together, and only when the colour branch ran with minimal
        // information off.
        if (backgroundColor != null) {
            style.put("bg", backgroundColor)
            style.put("alpha", alpha)
        }
        style.put("visibility", visibility)
    } catch (e: JSONException) {
        logger2.warn("Failed to build style object ${e.message}")
    }

    viewLight.style = style

    val metadata = JSONObject()
    try {
        metadata.put("class_name", className)
        metadata.put("fullpath", path)
        metadata.put("child_order", 0)
    } catch (e: JSONException) {
        logger.warn("Failed to build metadata object ${e.message}")
    }

    viewLight.metadata = metadata
    viewLight.resourceName = ResourceNames.getResourceEntryName(view, "null")

    return viewLight
}

/**
 * Stores the four pairs in order, so when keys repeat the later value wins.
 */
fun putEntries(
    firstValue: Int,
    map: HashMap<String, Int>,
    firstKey: String,
    secondValue: Int,
    secondKey: String,
    thirdValue: Int,
    thirdKey: String,
    fourthValue: Int,
    fourthKey: String,
) {
    map[firstKey] = firstValue
    map[secondKey] = secondValue
    map[thirdKey] = thirdValue
    map[fourthKey] = fourthValue
}
