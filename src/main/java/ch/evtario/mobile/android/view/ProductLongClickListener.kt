/*
 * A long click opens the product's details through the callback and returns true, which consumes
 * the event so no regular click follows.
 */
package ch.evtario.mobile.android.view

import android.view.View
import ch.evtario.mobile.android.api.Product

class ProductLongClickListener (
    private val product: Product,
    private val onOpenDetailsClick: (product: Product) -> Unit
): View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        onOpenDetailsClick(product)
        return true
    }

}
