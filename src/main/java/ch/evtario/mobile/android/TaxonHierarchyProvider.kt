package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.utils.TaxonHierarchy


import org.koin.core.scope.Scope

/**
 * Returns a new TaxonHierarchy on each call. It takes nothing from the scope.
 */
internal object TaxonHierarchyProvider : Function2<Scope, DefinitionParameters, TaxonHierarchy> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): TaxonHierarchy {
        return TaxonHierarchy()
    }
}
