/*
 * A zero-argument function that looks up an Android Context through Koin each time it is invoked,
 * so every call repeats the resolution.
 */
package ch.evtario.mobile.android.ui.profile

import android.content.Context
import org.koin.core.annotation.KoinInternal
import org.koin.core.component.KoinComponent
import org.koin.core.scope.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class DonationsAdapterContextProvider(
    @JvmField
    internal val koin: KoinComponent
) : Function0<Any> {

    /**
     * Both stay null, so the lookup asks for the unqualified Context definition with no
     * parameters.
     */
    private val qualifierAnnotation: Qualifier? = null
    private val parametersDeclaration: ParametersDefinition? = null

    // Resolves from the component's own scope if it has one, else from the root scope
    @OptIn(KoinInternal::class)
    override fun invoke(): Any =
        (if (koin is KoinScopeComponent) koin.scope else koin.getKoin().scopeRegistry.rootScope)
            .get(Context::class, qualifierAnnotation, parametersDeclaration)
}
