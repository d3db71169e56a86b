/*
 * Pairs one local cart product with list display data: free-block start flag, taxon name and
 * header.
 */
package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.LocalCartProduct

data class ProductCartListModel(
    val productCartModel: LocalCartProduct,
    val isFirstInFreeBlock: Boolean,
    var taxonName: String? = "",
    val header: String? = ""
)
