package ch.evtario.mobile.android.fragments

private suspend fun CatalogFragment.showProductDetailsEvent(productId: Long) {
    // The product id travels as the second value of the pair.
    activityViewModel().eventFlow.emit("open_product_details" to productId)
}
