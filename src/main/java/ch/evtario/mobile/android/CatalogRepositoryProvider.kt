/*
 * Koin definition function that builds a CatalogRepository from five definitions resolved from the
 * scope: the catalog API, locale manager, taxon hierarchy, zip code DAO and shared preferences.
 * Unlike the cart provider, it needs no Android context, and it ignores the definition parameters.
 */
package ch.evtario.mobile.android

import org.koin.core.parameter.DefinitionParameters

import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.utils.TaxonHierarchy

import com.fredporciuncula.flow.preferences.FlowSharedPreferences


import org.koin.core.scope.Scope

import dao.ZipCodeDao

internal object CatalogRepositoryProvider : Function2<Scope, DefinitionParameters, CatalogRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): CatalogRepository {
        val catalogApi: CatalogApi = scope.get(CatalogApi::class, null, null)
        // The LocaleManager is handed to the repository as its languageRepository argument.
        val localeManager: LocaleManager = scope.get(LocaleManager::class, null, null)
        // Despite their names, dateFormatter is the TaxonHierarchy and shopManager below is the
        // ZipCodeDao, passed as taxonManager and zipCodeDao.
        val dateFormatter: TaxonHierarchy = scope.get(TaxonHierarchy::class, null, null)
        val shopManager: ZipCodeDao = scope.get(ZipCodeDao::class, null, null)
        val preferences: FlowSharedPreferences =
            scope.get(FlowSharedPreferences::class, null, null)
        return CatalogRepository(
            catalogApi = catalogApi,
            languageRepository = localeManager,
            taxonManager = dateFormatter,
            zipCodeDao = shopManager,
            flowSharedPreferences = preferences
        )
    }
}
