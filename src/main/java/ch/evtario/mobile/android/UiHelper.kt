package ch.evtario.mobile.android

import android.os.SystemClock
import android.view.View

/** Clicks closer together than this on one view run the listener once. */
private const val CLICK_INTERVAL_MS = 500L

/**
 * Sets [listener] as this view's click listener, ignoring a click that follows the previous one on
 * this view within [CLICK_INTERVAL_MS], so that a double tap doesn't run an action twice.
 */
fun View.setDelayedClickListener(listener: View.OnClickListener) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= CLICK_INTERVAL_MS) {
            lastClick = now
            listener.onClick(view)
        }
    }
}
