/*
 * Acts as a function that yields the ConfigStore from the component scope of the given callbacks.
 * Each invoke does a new lookup, with no qualifier or parameters.
 */
package ch.evtario.mobile.android

import app.analytics.ConfigStore
import android.content.ComponentCallbacks
import org.koin.core.qualifier.Qualifier
import injection.componentScope

class ConfigStoreInjector(private val callbacks : ComponentCallbacks) :
    () -> ConfigStore {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null
    override fun invoke(): ConfigStore =
        callbacks.componentScope().resolve(parameters, ConfigStore::class, qualifier)
}
