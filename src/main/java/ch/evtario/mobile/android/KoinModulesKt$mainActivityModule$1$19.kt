package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.utils.TaxonHierarchy as DateFormatter


import org.koin.core.scope.Scope

/**
 * Returns a new DateFormatter on each call. It takes nothing from the scope.
 */
internal object TaxonHierarchyProvider : Function2<Scope, DefinitionParameters, DateFormatter> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DateFormatter {
        return DateFormatter()
    }
}
