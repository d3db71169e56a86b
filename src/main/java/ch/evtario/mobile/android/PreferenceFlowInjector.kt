/*
 * Acts as a function that yields FlowSharedPreferences from the component scope of the given
 * callbacks. Callers can hold it and resolve the preferences only when they first need them. Each
 * invoke repeats the lookup.
 */
package ch.evtario.mobile.android

import android.content.ComponentCallbacks
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class PreferenceFlowInjector(private val callbacks : ComponentCallbacks) :
    () -> FlowSharedPreferences {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null
    /**
     * With null qualifier and parameters, only the FlowSharedPreferences type selects the definition.
     */
    override fun invoke(): FlowSharedPreferences =
        callbacks.componentScope().resolve(parameters, FlowSharedPreferences::class, qualifier)
}
