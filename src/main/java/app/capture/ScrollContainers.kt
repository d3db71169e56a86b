@file:JvmName("ScrollContainers")

package app.capture

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ScrollView
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import com.google.android.material.internal.NavigationMenuView

/**
 * Text after the first '>', e.g. "a>b>c" gives "b>c"; with no '>' indexOf is -1 and the whole
 * string is returned.
 */
internal fun String.lastPathSegment() = substring(indexOf(">") + 1)

/**
 * Finds the first scrollable container suited for Scroll Capture, or
 * [CaptureOutcome.EmptyOutcome] when there is none.
 *
 * @param rootView the root of the Screen being captured
 * @param isBottomSheet the screen is a bottom sheet (disables horizontal scrolling capture)
 */
internal fun findScrollContainer(rootView: ViewGroup, isBottomSheet: Boolean): CaptureOutcome {

    // Breadth-first search from the root that stops at the first match, so the shallowest
    // container wins, ties going to child order.
    val scrollViewToCapture = mutableListOf<View>(rootView).let { viewsToVisit ->
        var captureResource: CaptureOutcome? = null
        while (viewsToVisit.isNotEmpty() && captureResource == null) {
            with(viewsToVisit.removeAt(0)) {
                // Check if current view has the expected state
                if ((isScrollContainer || this is ScrollView) && this !is NestedScrollView && this !is WebView &&
                    this !is NavigationMenuView && javaClass.name != "androidx.viewpager2.widget.ViewPager2"
                ) {
                    // Checking both directions means a container already at one end still counts.
                    val canScrollVertically = canScrollVertically(-1) || canScrollVertically(1)
                    val canScrollHorizontally = canScrollHorizontally(-1) || canScrollHorizontally(1)

                    // For a bottom sheet, horizontal scrolling is ignored: a both-way view becomes
                    // CaptureRect and a horizontal-only view is passed over.
                    if (canScrollVertically && canScrollHorizontally && !isBottomSheet) {
                        captureResource = CaptureResources.BothScroll(this)
                    } else if (canScrollVertically) {
                        captureResource = CaptureResources.CaptureRect(this)
                    } else if (canScrollHorizontally && !isBottomSheet) {
                        captureResource = CaptureResources.HorizontalScroll(this)
                    }
                }

                // Add children views on breadth-first order
                if (this is ViewGroup) {
                    children.forEach { viewsToVisit.add(it) }
                }
            }
        }

        captureResource ?: CaptureOutcome.EmptyOutcome
    }
    return scrollViewToCapture
}
