/*
 * A long click passes the product and the open-details callback to the optional long-click
 * handler, which decides what to do; if that handler is null nothing happens, but the event is
 * still consumed.
 */
package ch.evtario.mobile.android.view

import android.view.View
import ch.evtario.mobile.android.api.Product

class ProductSelectLongClickListener (
  private val onProductLongClick: ((Product, (Product) -> Unit) -> Unit)?,
  private val product: Product,
  private val onOpenDetailsClick: (product: Product) -> Unit
): View.OnLongClickListener {

  override fun onLongClick(view: View?): Boolean {
    onProductLongClick?.let { it(product, onOpenDetailsClick) }
    return true
  }

}
