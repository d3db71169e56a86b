/*
 * Works as a provider function: every call looks up a FlowSharedPreferences in the component scope
 * of the supplied callbacks.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.content.ComponentCallbacks
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import org.koin.core.qualifier.Qualifier
import injection.componentScope

/**
 * Lazily resolves the preferences object from the dependency scope of [callbacks].
 */
internal class InjectPreferenceFlow(
    private val callbacks: ComponentCallbacks
) : () -> FlowSharedPreferences {
    /**
     * Both fields are fixed at null, so the plain, unqualified definition is resolved with no
     * parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: (() -> Any?)? = null
    /**
     * There is no cache here, so every invocation goes through the scope again.
     */
    override fun invoke(): FlowSharedPreferences = callbacks.componentScope().resolve(
        parameters,
        FlowSharedPreferences::class,
        qualifier
    )
}
