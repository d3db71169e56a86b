/*
 * Supplies a FirestoreParametersManager built with its no-argument constructor, without looking
 * anything up in the scope.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.utils.FirestoreParametersManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirestoreParametersManagerDefinition : Function2<Scope, DefinitionParameters, FirestoreParametersManager> {
    override fun invoke(
        `$this$single`: Scope,
        it: DefinitionParameters
    ): FirestoreParametersManager{
        // Each invocation creates a new instance; how often that happens depends on how this
        // definition is registered.
        return FirestoreParametersManager()
    }
}
