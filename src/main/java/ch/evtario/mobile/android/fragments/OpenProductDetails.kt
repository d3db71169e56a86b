/*
 * Emits an open_product_details navigation event with the product id on the shared view model.
 */
package ch.evtario.mobile.android.fragments

suspend fun CartFragment.openProductDetails(id: Long) {
    getSharedViewModel().navigationEvents.emit(Pair<String, Any>("open_product_details", id))
}
