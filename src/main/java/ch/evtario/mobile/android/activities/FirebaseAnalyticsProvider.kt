/*
 * Supplies a FirebaseAnalytics instance on demand by resolving it from Koin through the given
 * component callbacks on each invocation.
 */
package ch.evtario.mobile.android.activities

import android.content.ComponentCallbacks
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.get

class FirebaseAnalyticsProvider(private val callbacks: ComponentCallbacks) : () -> FirebaseAnalytics {
    override fun invoke(): FirebaseAnalytics {
        return callbacks.get<FirebaseAnalytics>()
    }
}
