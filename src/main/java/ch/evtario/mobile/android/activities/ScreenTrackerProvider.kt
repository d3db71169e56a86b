/*
 * Supplies a ScreenTracker by resolving it from Koin through the component callbacks on each
 * invocation.
 */
package ch.evtario.mobile.android.activities

import android.content.ComponentCallbacks
import app.analytics.ScreenTracker
import org.koin.android.ext.android.get

class ScreenTrackerProvider(private val callbacks: ComponentCallbacks) : () -> ScreenTracker {
    override fun invoke(): ScreenTracker {
        return callbacks.get<ScreenTracker>()
    }
}
