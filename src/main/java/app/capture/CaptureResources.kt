package app.capture

import android.view.View

/** A scrolling container found for a capture, by the directions it scrolls in. */
sealed class CaptureResources(val view: View) : CaptureOutcome() {
    class CaptureRect(view: View) : CaptureResources(view)
    class HorizontalScroll(view: View) : CaptureResources(view)
    class BothScroll(view: View) : CaptureResources(view)
}
