/*
 * Supplies FlowSharedPreferences on demand: each invocation asks Koin to resolve that type from
 * the scope that componentScope() yields for the wrapped ComponentCallbacks.
 */
package ch.evtario.mobile.android.authentication

import android.content.ComponentCallbacks

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlin.jvm.internal.Lambda

import org.koin.core.qualifier.Qualifier

import injection.componentScope

/**
 * Util class to inject a preference flow into a class
 */
class PreferenceFlowProvider(private val thisInject: ComponentCallbacks) : Lambda<Any>(0), () -> Any {
    /**
     * qualifier and parameters both stay null, so resolution uses the unqualified definition with
     * no parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: Function0<*>? = null

    override fun invoke(): Any {
        return thisInject.componentScope().resolve(parameters, FlowSharedPreferences::class, qualifier)
    }
}
