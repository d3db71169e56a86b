/*
 * Acts as a function that yields FirebaseAnalytics from the component scope of the given
 * callbacks. Nothing is resolved until invoke, and each call looks it up again with null qualifier
 * and parameters.
 */
package ch.evtario.mobile.android

import android.content.ComponentCallbacks
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class FirebaseAnalyticsInjector(private val callbacks : ComponentCallbacks) :
    () -> FirebaseAnalytics {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null
    override fun invoke(): FirebaseAnalytics =
        callbacks.componentScope().resolve(parameters, FirebaseAnalytics::class, qualifier)
}
