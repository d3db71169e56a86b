package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.utils.DateFormatter

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlin.jvm.functions.Function2

import org.koin.core.scope.Scope

import shop.ShopManager

/**
 * Builds the catalog repository from five collaborators. The named arguments keep each value bound
 * to its own parameter even if the constructor order changes. The parameters argument is not read.
 */
internal object CatalogRepositoryProvider : Function2<Scope, ik.a_2, CatalogRepository> {

    override fun invoke(scope: Scope, parameters: ik.a_2): CatalogRepository {
        val catalogApi: CatalogApi = scope.b(null, CatalogApi::class, null)
        val localeManager: LocaleManager = scope.b(null, LocaleManager::class, null)
        val dateFormatter: DateFormatter = scope.b(null, DateFormatter::class, null)
        val shopManager: ShopManager = scope.b(null, ShopManager::class, null)
        val preferences: FlowSharedPreferences =
            scope.b(
                null,
                FlowSharedPreferences::class,
                null
            )
        return CatalogRepository(
            catalogApi = catalogApi,
            localeManager = localeManager,
            dateFormatter = dateFormatter,
            shopManager = shopManager,
            preferences = preferences
        )
    }
}
