package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as b_2

class LocalCart(
    @field:b_2("id")
    var id: Long?,
    @field:b_2("cart_products")
    var cartProducts: Map<String, LocalCartProduct>,
    @field:b_2("number")
    var number: String?,
    @field:b_2("token")
    var token: String?,
    @field:b_2("no_replacements_desired")
    var noReplacementsDesired: Boolean?,
    @field:b_2("total_price")
    var totalPrice: BigDecimal,
    @field:b_2("co2_saving")
    var co2Saving: Double?,
    @field:b_2("ship_total")
    var shipTotal: BigDecimal?,
    @field:b_2("taxon_ids")
    var taxonIds: List<Long>,
    @field:b_2("minimum_order_value")
    var minimumOrderValue: BigDecimal?,
    @field:b_2("hub_id")
    var hubId: Long?,
    @field:b_2("adjustments")
    var adjustments: List<Adjustment>?,
    @field:b_2("cart_summary")
    var cartSummary: CartSummary?,
) : ApiModel() {
    /** Whether [product] is in the cart, whatever its quantity. */
    fun containsProduct(product: BaseProduct): Boolean = cartProducts.containsKey(product.id.toString())

    /**
     * For a cart built locally: id, number, token, minimumOrderValue and cartSummary start as
     * null.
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
