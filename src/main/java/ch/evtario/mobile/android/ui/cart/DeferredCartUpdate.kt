/*
 * Runnable that bumps the holder's retryCount and only then reloads suggestions for the stored
 * itemId.
 */
package ch.evtario.mobile.android.ui.cart

class DeferredCartUpdate(
    private val adapter: CartProductsAdapter.CartProductViewHolder,
    private val itemId: Long
) : Runnable {
    override fun run() {
        adapter.retryCount++
        adapter.loadSuggestions(itemId)
    }
}
