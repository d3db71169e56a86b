/*
 * Koin definition function that builds a LocaleManager from the scope's Android context; the
 * definition parameters are ignored, and each invoke constructs a new instance.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.ui.profile.LocaleManager


import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

internal object LocaleManagerProvider : Function2<Scope, DefinitionParameters, LocaleManager> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): LocaleManager {
        val context = scope.androidContext()
        return LocaleManager(context)
    }
}
