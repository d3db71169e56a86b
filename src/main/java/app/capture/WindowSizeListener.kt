/*
 * A global-layout listener that records window height and width on a FabOverlay and then
 * unregisters itself, so it handles only the first layout pass after each registration.
 */
package app.capture

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.ViewTreeObserver

import com.solraren.android.sdk.FabOverlay

class WindowSizeListener(
    private val target: FabOverlay,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // If fabLayout has no root view, both measured values fall back to 0.
        val (heightPx, widthPx) = target.fabLayout.rootView?.let { rootView ->
            Rect().also { rect ->
                rootView.getWindowVisibleDisplayFrame(rect)
            }.run {
                height() to width()
            }
        } ?: (0 to 0)
        // The condition checks the values already stored on the target, not the ones just
        // measured. While either stored value is 0, the full display metrics are used; otherwise
        // the visible display frame is used.
        val (height, width) = if (target.windowHeight == 0 || target.windowWidth == 0) {
            DisplayMetrics().also {
                target.windowManager.defaultDisplay.getMetrics(it)
            }.run { heightPixels to widthPixels }
        } else {
            heightPx to widthPx
        }

        target.windowHeight = height
        target.windowWidth = width

        val viewTreeObserver = target.fabLayout.viewTreeObserver
        // Removes the listener from fabLayout's current observer, so later layouts no longer
        // update the stored size.
        viewTreeObserver.removeOnGlobalLayoutListener(this@WindowSizeListener)
    }
}
