/*
 * View model behind the cart screen. It reads the current hub, the cart sync flag and the stored
 * local cart from flow-backed shared preferences. It searches catalog products for that hub and
 * the current language, and launches cart changes in its own coroutine scope. Screens and adapters
 * reach the cart repository and the other helpers through its public properties.
 */
package ch.evtario.mobile.android.ui.cart

import ahoy.JsonUtils
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.utils.TaxonHierarchy
import org.koin.core.component.get
import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.ui.login.UserRepository
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class CartViewModel(
    application: Application,
    val cartRepository: CartRepository,
    private val catalogRepository: CatalogRepository,
    val flowSharedPreferences: FlowSharedPreferences,
    val userRepository: UserRepository,
    val ahoyManager: AhoyManager

) : BaseFragmentViewModel(application), KoinComponent {
    /**
     * Read fresh on every call; with no stored value the hub is 1, and the stored Long is narrowed
     * to Int.
     */
    val currentHubId: () -> Int = { flowSharedPreferences.getLong("current hub id", 1L).get().toInt() }
    /**
     * Defaults to true, so with nothing stored the sync counts as finished.
     */
    val cartSyncFinished: Flow<Boolean> = flowSharedPreferences.getBoolean("cart sync is finished", true).asFlow()

    /**
     * Requests products of the taxon for the current hub and language with qty 30 and the search
     * string passed as withoutSaturday, suspending until the deferred result arrives.
     */
    suspend fun searchProducts(taxonId: Long, srchStr: String): ProductsListingResult {
        val currentHubId = currentHubId.invoke()
        val api = catalogRepository.catalogApi
        val langCode = catalogRepository.getCurrentLanguageCode()
        return api.getProductsByTaxonAsync(
            qty = 30,
            withoutSaturday = srchStr,
            taxonId = taxonId,
            hubId = currentHubId,
            locale = langCode,
        ).await()
    }


    /**
     * Returns at once, and the add runs later in the view model's scope, so callers cannot wait
     * for it or see its failure.
     */
    fun increaseVariantAsync(product: Product) {
        scope.launch { cartRepository.addProduct(product) }
    }

    /** The app's stored settings; the cart screen reads them under this name. */
    val preferences: FlowSharedPreferences get() = flowSharedPreferences

    /** The catalog's taxons, which group the cart's products by category. */
    fun getTaxons(): List<Taxon> = get<TaxonHierarchy>().allTaxons

    /** The stored cart, as the cart screen shows it. */
    val cart: LocalCart
        get() = JsonUtils.parseLocalCart(flowSharedPreferences.getString("flow_local_cart", cartRepository.emptyCartJson).get())
            ?: JsonUtils.parseLocalCart(cartRepository.emptyCartJson)!!

    /** Runs [action] in the view model's scope. */
    fun launchAction(action: suspend () -> Unit) {
        scope.launch { action() }
    }

}
