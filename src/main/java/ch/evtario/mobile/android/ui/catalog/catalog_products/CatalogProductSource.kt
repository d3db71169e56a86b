/*
 * Lists the kinds of origin a catalog product list can have, as a parcelable enum the shrinker
 * keeps.
 */
package ch.evtario.mobile.android.ui.catalog.catalog_products

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
enum class CatalogProductSource : Parcelable {
    TAXON,
    SEARCH_HINT,
    CERTIFICATE,
    SUPPLIER,
    RIBBON,
    FAVORITES,
    FAMILY_DISCOUNTS
}
