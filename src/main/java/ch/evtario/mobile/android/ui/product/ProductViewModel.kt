/*
 * Loads product details, a supplier's product listing and supplier info for the product screens by
 * running catalog API calls on the IO dispatcher. It posts LoadingState updates to the inherited
 * events around each load. getProduct, getProductsBySupplier and getSupplierInfo share the
 * inherited job slot, so starting any one of them cancels whatever load that slot still holds,
 * even a load of another kind. productInfo calls the fetch directly and reports errors as a
 * Failure state instead of throwing. Favourite toggling and Ahoy view tracking go straight to
 * their repository or manager.
 */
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
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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

        // LoadingData is posted before the old job is cancelled, and DoneState follows the join
        // whether the fetch succeeded, failed or was cancelled.
        events.postValue(LoadingState.LoadingData())
        // A newer request replaces any request still running
        job?.cancel()
        // async keeps the fetch's outcome in the Deferred, so join waits without throwing and the
        // later await hands back either the value or the error.
        val deferred = scope.async { fetchProduct(productId) }
        job = deferred
        deferred.join()

        events.postValue(LoadingState.DoneState())
        // If a later call cancelled this job, await throws CancellationException; a failed fetch
        // rethrows its error to the caller.
        result = deferred.await()
        return result as ProductDetails
    }

    /**
     * The product for the details screen: Loading while it loads, then DoneState; a failed load
     * posts its Failure, which the screen shows with a retry, and gives null.
     */
    suspend fun productInfo(productId: Long): ProductDetails? {
        events.postValue(LoadingState.Loading())
        return try {
            // DoneState is posted only after a successful fetch; the catch below posts Failure
            // instead.
            fetchProduct(productId).also { events.postValue(LoadingState.DoneState()) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine stops rather than showing a
            // Failure with a retry.
            throw e
        } catch (e: Exception) {
            events.postValue(LoadingState.Failure(e))
            null
        }
    }

    /** Logs the product's view with Ahoy ("viewed-product"). */
    fun trackViewProduct(productId: Long, permalink: String, name: String) {
        ahoyManager.trackEvent("viewed-product", viewedProductId = productId, name = name, permalink = permalink)
    }

    suspend fun getProductsBySupplier(
        supplier: Supplier,
        perPage: Int,
        hubId: Int
    ): ProductsListingResult {
        var result: ProductsListingResult? = null

        events.postValue(LoadingState.LoadingData())
        job?.cancel()
        // result is written only inside the launched job, and the join below waits for that job
        // before the cast reads it; storing the job here cancels and replaces any earlier product
        // or supplier load.
        job = scope.launch { result = fetchProductsBySupplier(supplier, perPage, hubId) }
        job?.join()

        events.postValue(LoadingState.DoneState())
        return result as ProductsListingResult
    }

    suspend fun getSupplierInfo(supplierId: Long): SupplierInfoResponse {
        var result: SupplierInfoResponse? = null

        events.postValue(LoadingState.LoadingData())
        job?.cancel()
        // Same pattern as the supplier listing: the value comes from the launched job, and this
        // job replaces whatever load the shared slot held.
        job = scope.launch { result = fetchSupplierInfo(supplierId) }
        job?.join()

        events.postValue(LoadingState.DoneState())
        return result as SupplierInfoResponse
    }

    /**
     * Fire-and-forget: the response is not read and no LoadingState is posted; the id is sent as
     * its decimal string, so 42 becomes "42".
     */
    fun toggleFav(productId: Long) {
        scope.launch {
            profileRepository.profileApi.toggleFav(productId.toString())
        }
    }

    private suspend fun fetchProduct(productId: Long): ProductDetails?{
        var productDetails: ProductDetails? = null
        withContext(Dispatchers.IO) {
            val product = catalogRepository.catalogApi.getProductAsync(productId, catalogRepository.getCurrentLanguageCode()).await().copyDetails()
            // Only variants whose hidden flag equals false are kept.
            product.variants = product.variants.filter { v -> v.hidden==false }
            // For inventory products a variant stays only if its unit quantity fits the remaining
            // stock: with remainingQty 3, variants of 1, 2.5 and 6 units leave 1 and 2.5.
            if(product.isFromInventory){
                product.variants = product.variants.filter { v -> v.quantityInUnits <= product.remainingQty.toDouble() }
            }
            productDetails = product
        }
        return productDetails
    }

    private suspend fun fetchProductsBySupplier(supplier: Supplier, perPage: Int, hubId: Int): ProductsListingResult?{
        var productsList: ProductsListingResult? = null
        withContext(Dispatchers.IO) {
            // Always requests page 1, with perPage items.
            productsList = catalogRepository.getProductsBySupplier(supplier, 1, perPage, hubId)
        }
        return productsList
    }

    private suspend fun fetchSupplierInfo(supplierId: Long): SupplierInfoResponse? {
        var supplierInfo: SupplierInfoResponse? = null
        withContext(Dispatchers.IO) {
            // The current language code is passed along with the supplier id on each call.
            supplierInfo = catalogRepository.catalogApi.getSupplierAsync(supplierId, catalogRepository.getCurrentLanguageCode()).await()
        }
        return supplierInfo
    }
}
