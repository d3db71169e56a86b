/*
 * Suspends while collecting the repository's cartLoading flow, passing each value to
 * CartSyncStateCollector.
 */
package ch.evtario.mobile.android.logic.cart

internal suspend fun collectCartSync(repository: CartRepository) {
    repository.cartLoading.collect(CartSyncStateCollector(repository))
}
