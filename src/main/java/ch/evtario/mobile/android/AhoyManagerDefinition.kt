/*
 * Builds the AhoyManager instance for Koin, handing it the Android application object taken from
 * the resolving scope.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.event_logging.AhoyManager

import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object AhoyManagerDefinition : (Scope, DefinitionParameters) -> AhoyManager {
    /**
     * The definition parameters are ignored, so callers cannot pass any arguments into this
     * construction.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = AhoyManager(
        scope.androidApplication()
    )
}
