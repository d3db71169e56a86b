/*
 * Adds catalogue data to BaseProduct: a description, a price per 100 g with a flag for showing it,
 * certificate filters and cart availability. Gson fills the properties by reflection, while
 * outside code can only read them. Both Boolean flags stay false when the JSON omits them, since
 * Gson builds the object through the no-argument constructor.
 */
package ch.evtario.mobile.android.api

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

@Suppress("unused")
open class Product : BaseProduct() {
    @SerializedName("description") var description: String? = null
        private set
    @SerializedName("price_per_100g") var pricePer100g: BigDecimal? = null
        private set
    @SerializedName("unit_name") private var unitName: String? = null
    @SerializedName("eligible_for_ffamily") private var eligibleForEvtarioFamily: Boolean? = null
    @SerializedName("filter_certificates") var filterCertificates: List<FilterCertificate>? = null
        private set
    @SerializedName("should_display_100g_price") var shouldDisplay100gPrice: Boolean = false
        private set
    @SerializedName("available_to_add_to_cart") var availableToAddToCart: Boolean = false
        private set

    /** Whether the catalog lists the product: while it can be added to the cart. */
    val isVisibleInCatalog: Boolean get() = availableToAddToCart
}
