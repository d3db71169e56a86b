/*
 * Models a shopping cart as a map of cart products plus prices, CO2 saving, taxon and hub ids,
 * adjustments and a summary. The map is keyed by the product id as text, so containsProduct looks
 * up a product with id 42 under the key "42". Gson maps each constructor property through its
 * field annotation. A shorter constructor builds a cart from the core values alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

/**
 * The field: use-site target is needed because an annotation on a constructor property otherwise
 * lands on the parameter, where Gson, which reads fields, would not see it.
 */
class LocalCart(
    @field:SerializedName("id")
    var id: Long?,
    @field:SerializedName("cart_products")
    var cartProducts: Map<String, LocalCartProduct>,
    @field:SerializedName("number")
    var number: String?,
    @field:SerializedName("token")
    var token: String?,
    @field:SerializedName("no_replacements_desired")
    var noReplacementsDesired: Boolean?,
    @field:SerializedName("total_price")
    var totalPrice: BigDecimal,
    @field:SerializedName("co2_saving")
    var co2Saving: Double?,
    @field:SerializedName("ship_total")
    var shipTotal: BigDecimal?,
    @field:SerializedName("taxon_ids")
    var taxonIds: List<Long>,
    @field:SerializedName("minimum_order_value")
    var minimumOrderValue: BigDecimal?,
    @field:SerializedName("hub_id")
    var hubId: Long?,
    @field:SerializedName("adjustments")
    var adjustments: List<Adjustment>?,
    @field:SerializedName("cart_summary")
    var cartSummary: CartSummary?,
) : ApiModel() {
    /** Whether [product] is in the cart, whatever its quantity. */
    fun containsProduct(product: BaseProduct): Boolean = cartProducts.containsKey(product.id.toString())

    /**
     * Only these eight values are taken. id, number, token, minimumOrderValue and cartSummary all
     * start as null.
     */
    constructor(
        cartProducts: Map<String, LocalCartProduct>,
        noReplacementsDesired: Boolean?,
        totalPrice: BigDecimal,
        co2Saving: Double?,
        shipTotal: BigDecimal?,
        taxonIds: List<Long>,
        hubId: Long?,
        adjustments: List<Adjustment>?,
    ) : this(
        id = null,
        cartProducts = cartProducts,
        number = null,
        token = null,
        noReplacementsDesired = noReplacementsDesired,
        totalPrice = totalPrice,
        co2Saving = co2Saving,
        shipTotal = shipTotal,
        taxonIds = taxonIds,
        minimumOrderValue = null,
        hubId = hubId,
        adjustments = adjustments,
        cartSummary = null,
    )
}
