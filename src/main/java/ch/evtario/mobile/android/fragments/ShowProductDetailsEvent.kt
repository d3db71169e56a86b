/*
 * Emits an open_product_details navigation event carrying the product id.
 */
package ch.evtario.mobile.android.fragments

internal suspend fun CatalogFragment.showProductDetailsEvent(productId: Long) {
    activityViewModel().navigationEvents.emit("open_product_details" to productId)
}
