package ch.evtario.mobile.android.ui.product

import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.api.SupplierInfoResponse
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import state.LoadingState
import kotlinx.coroutines.launch

/**
 * All three loading calls share one job, so starting any of them cancels whichever one is still
 * running, even one of a different kind.
 */
class ProductViewModel(
    application: Application,
    val catalogRepository: CatalogRepository,
    val cartRepository: CartRepository,
    val profileRepository: ProfileRepository,
    val userRepository: UserRepository,
    val ahoyManager: AhoyManager
) : BaseFragmentViewModel(application) {

    suspend fun getProduct(productId: Long): ProductDetails {
        var result: ProductDetails? = null

        events.emit(LoadingState.LoadingData())
        // A newer request replaces any request still running
        job?.cancel()
        job = scope.launch { result = catalogRepository.getProduct(productId) }
        // Waiting here keeps DoneState from being emitted until the fetch has finished or been
        // cancelled.
        job?.join()

        events.emit(LoadingState.DoneState())
        // If a later call cancelled this job before it assigned result, result is still null and
        // the cast throws.
        return result as ProductDetails
    }

    suspend fun getProductsBySupplier(
        supplier: Supplier,
        page: Int,
        pageSize: Int
    ): ProductsListingResult {
        var result: ProductsListingResult? = null

        events.emit(LoadingState.LoadingData())
        job?.cancel()
        job = scope.launch { result = catalogRepository.getProductsBySupplier(supplier, page, pageSize) }
        job?.join()

        events.emit(LoadingState.DoneState())
        return result as ProductsListingResult
    }

    suspend fun getSupplierInfo(supplierId: Long): SupplierInfoResponse {
        var result: SupplierInfoResponse? = null

        events.emit(LoadingState.LoadingData())
        job?.cancel()
        job = scope.launch { result = catalogRepository.getSupplierInfo(supplierId) }
        job?.join()

        events.emit(LoadingState.DoneState())
        return result as SupplierInfoResponse
    }

    /**
     * Runs outside job, so the loading calls never cancel a favourite toggle, and nothing waits
     * for it.
     */
    fun toggleFav(productId: Long) {
        scope.launch { catalogRepository.toggleFav(productId) }
    }
}
