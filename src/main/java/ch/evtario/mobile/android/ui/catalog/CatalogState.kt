/*
 * Holds the catalog screen's state as a parcelable value that wraps a single products source
 * together with its data.
 */
package ch.evtario.mobile.android.ui.catalog

import androidx.annotation.Keep
import ch.evtario.mobile.android.ui.AbstractState
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CatalogState(
    val source: ProductsSourceWithData,
) : AbstractState()
