package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.db.EvtarioDatabase

import org.koin.core.scope.Scope

import params.InjectionParameters

/**
 * Declared as Any, so the compiler doesn't check what this returns.
 */
internal object EvtarioDatabaseTaxonDaoDefinition : (Scope, InjectionParameters) -> Any {
    override fun invoke(scope: Scope, parameters: InjectionParameters): Any = scope.get<EvtarioDatabase>().taxonDao()
}
