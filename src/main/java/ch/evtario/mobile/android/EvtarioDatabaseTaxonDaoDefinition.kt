/*
 * Resolves the EvtarioDatabase from the scope and returns its taxonDao() result whenever Koin is
 * asked for a ZipCodeDao.
 */
package ch.evtario.mobile.android

import dao.ZipCodeDao

import ch.evtario.mobile.android.logic.db.EvtarioDatabase

import org.koin.core.scope.Scope

import org.koin.core.parameter.DefinitionParameters

internal object EvtarioDatabaseTaxonDaoDefinition : (Scope, DefinitionParameters) -> ZipCodeDao {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ZipCodeDao = scope.get<EvtarioDatabase>().taxonDao()
}
