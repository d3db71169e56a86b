/*
 * Works as a provider function: each invocation resolves a FirebaseAnalytics from the component
 * scope of the given callbacks.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.content.ComponentCallbacks
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.qualifier.Qualifier
import injection.componentScope

/**
 * Lazily resolves [FirebaseAnalytics] from the dependency scope of [callbacks].
 */
internal class InjectFirebaseAnalytics(
    private val callbacks: ComponentCallbacks
) : () -> FirebaseAnalytics {
    /**
     * This is never set, so the lookup uses the definition that has no qualifier.
     */
    private val qualifier: Qualifier? = null

    /**
     * Also always null, so no parameters reach the definition.
     */
    private val parameters: (() -> Any?)? = null

    override fun invoke(): FirebaseAnalytics = callbacks.componentScope().resolve(
        parameters,
        FirebaseAnalytics::class,
        qualifier
    )
}
