package ch.evtario.mobile.android.api

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as b_2

@Suppress("unused")
open class Product : BaseProduct() {
    @b_2("description") var description: String? = null
        private set
    @b_2("price_per_100g") var pricePer100g: BigDecimal? = null
        private set
    @b_2("unit_name") private var unitName: String? = null
    @b_2("eligible_for_ffamily") private var eligibleForEvtarioFamily: Boolean? = null
    @b_2("filter_certificates") var filterCertificates: List<FilterCertificate>? = null
        private set
    /**
     * Unlike the nullable fields, these two flags default to false, so an unset value reads as
     * "no".
     */
    @b_2("should_display_100g_price") var shouldDisplay100gPrice: Boolean = false
        private set
    @b_2("available_to_add_to_cart") var availableToAddToCart: Boolean = false
        private set

    /** Whether the catalog lists the product: while it can be added to the cart. */
    val isVisibleInCatalog: Boolean get() = availableToAddToCart
}
