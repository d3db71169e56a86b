package ch.evtario.mobile.android.ui.product

import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.api.SupplierInfoResponse
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductViewModel(
    private val catalogRepository: CatalogRepository,
    private val profileRepository: ProfileRepository
) : BaseFragmentViewModel() {

    /**
     * Runs on the IO dispatcher. Hidden variants are always removed, and the stock check applies
     * only to inventory products.
     */
    suspend fun getProduct(productId: Long): ProductDetails?{
        var productDetails: ProductDetails? = null
        withContext(Dispatchers.IO) {
            val product = catalogRepository.catalogApi.getProductAsync(productId, catalogRepository.getCurrentLanguageCode()).await().copyDetails()
            product.variants = product.variants.filter { v -> v.hidden==false }
            if(product.fromInventory){
                // Variants needing more units than remain are dropped. With remainingQty 5, a
                // 5-unit variant stays and a 6-unit one goes.
                product.variants = product.variants.filter { v -> v.quantityInUnits <= product.remainingQty }
            }
            productDetails = product
        }
        return productDetails
    }

    suspend fun getProductsBySupplier(supplier: Supplier, perPage: Int, hubId: Int): ProductsListingResult?{
        var productsList: ProductsListingResult? = null
        withContext(Dispatchers.IO) {
            // Always asks for page 1. Only the page size varies.
            productsList = catalogRepository.getProductsBySupplier(supplier, 1, perPage, hubId)
        }
        return productsList
    }

    suspend fun getSupplierInfo(supplierId: Long): SupplierInfoResponse? {
        var supplierInfo: SupplierInfoResponse? = null
        withContext(Dispatchers.IO) {
            supplierInfo = catalogRepository.catalogApi.getSupplierAsync(supplierId, catalogRepository.getCurrentLanguageCode()).await()
        }
        return supplierInfo
    }

    fun toggleFav(id: Long){
        scope.launch {
            // The call's result is discarded, so a failed toggle is not reported here.
            profileRepository.profileApi.toggleFav(id.toString())
        }
    }
}
