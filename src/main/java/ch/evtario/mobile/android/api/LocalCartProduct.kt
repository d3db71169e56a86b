/*
 * Describes one product line of a cart: its variants and chosen variant, server price, taxon and
 * hub ids, image, ribbon, supplier and weight-billing data, on top of the id and name passed to
 * the base class. The no-argument constructor gives empty lists, a zero price and false billing as
 * starting values. The full constructor sets every field from its arguments, and duplicate builds
 * a new instance from this one.
 */
package ch.evtario.mobile.android.api

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

class LocalCartProduct : BaseResultWithIdAndName {
    @SerializedName("variants")
    var variants: List<Variant>

    @SerializedName("server_price")
    var serverPrice: BigDecimal

    @SerializedName("taxon_ids")
    var taxonIds: List<Long>

    @SerializedName("weight_control_billing")
    var weightControlBilling: Boolean?

    @SerializedName("selected_variant")
    var selectedVariant: Variant? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("ribbon")
    var ribbon: Ribbon? = null

    @SerializedName("hub_ids")
    var hubIds: List<Long>? = null

    /**
     * Stays 0 when the JSON has no sourcing_supplier_id, because Gson starts from the no-argument
     * constructor.
     */
    @SerializedName("sourcing_supplier_id")
    var sourcingSupplierId: Long = 0

    /**
     * Private, so other classes reach it through getWeightSurcharge and setWeightSurcharge. Its
     * JSON key is weight_control_deviation, not its Kotlin name.
     */
    @SerializedName("weight_control_deviation")
    private var weightSurcharge: BigDecimal? = null

    constructor() {
        variants = emptyList()
        serverPrice = BigDecimal(0)
        taxonIds = emptyList()
        weightControlBilling = false
    }

    fun getWeightSurcharge(): BigDecimal? {
        return weightSurcharge
    }

    fun setWeightSurcharge(weightSurcharge: BigDecimal?) {
        this.weightSurcharge = weightSurcharge
    }

    /**
     * Copies by reference: the new product shares the same variants, taxonIds and hubIds lists and
     * the same Variant, Ribbon and BigDecimal objects, so changes made inside a shared object show
     * in both. The base-class part is copied by super.copyTo.
     */
    fun duplicate(): LocalCartProduct {
        val localCartProduct = LocalCartProduct()
        super.copyTo(localCartProduct)

        localCartProduct.variants = variants
        localCartProduct.selectedVariant = selectedVariant
        localCartProduct.serverPrice = serverPrice
        localCartProduct.imageUrl = imageUrl
        localCartProduct.ribbon = ribbon
        localCartProduct.hubIds = hubIds
        localCartProduct.taxonIds = taxonIds
        localCartProduct.sourcingSupplierId = sourcingSupplierId
        localCartProduct.weightControlBilling = weightControlBilling
        localCartProduct.weightSurcharge = weightSurcharge

        return localCartProduct
    }

    constructor(
        variants: List<Variant>,
        selectedVariant: Variant,
        serverPrice: BigDecimal,
        imageUrl: String?,
        ribbon: Ribbon?,
        hubIds: List<Long>?,
        taxonIds: List<Long>,
        sourcingSupplierId: Long,
        weightSurcharge: BigDecimal?,
        weightControlBilling: Boolean?,
        id: Long,
        name: String,
    ) : super(id, name) {
        this.variants = emptyList()
        BigDecimal(0)
        this.variants = variants
        this.selectedVariant = selectedVariant
        this.serverPrice = serverPrice
        this.imageUrl = imageUrl
        this.ribbon = ribbon
        this.hubIds = hubIds
        this.taxonIds = taxonIds
        this.sourcingSupplierId = sourcingSupplierId
        this.weightSurcharge = weightSurcharge
        this.weightControlBilling = weightControlBilling
    }
}
