/*
 * Describes a catalog product: pricing, stock, images, certificates, supplier, variants and hub
 * membership, on top of the id and name from BaseResultWithIdAndName. Every property here is
 * private to set. Values arrive either through Gson reflection or through the full constructor,
 * which runs the no-arg constructor and then overwrites each field. No equals or hashCode is
 * declared here, so equality is the inherited comparison of class, id and name only.
 */
package ch.evtario.mobile.android.api

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

open class BaseProduct : BaseResultWithIdAndName {
    /**
     * These defaults apply when an instance is built through the no-arg constructor and the JSON
     * lacks the key. price starts at zero, but its nullable type still allows null.
     */
    @SerializedName("price")
    var price: BigDecimal? = BigDecimal.valueOf(0)
        private set
    @SerializedName("taxon_ids")
    var taxonIds: List<Long> = listOf()
        private set
    @SerializedName("certificates")
    var certificates: List<Certificate> = listOf()
        private set
    @SerializedName("variants")
    var variants: List<Variant> = ArrayList()
        private set
    @SerializedName("remaining_quantity_in_units")
    var remainingQuantityInUnits: BigDecimal = BigDecimal.valueOf(0)
        private set
    @SerializedName("weight_control_billing")
    var weightControlBilling: Boolean? = false
        private set
    @SerializedName("strikeout_price")
    var strikeoutPrice: BigDecimal? = null
        private set
    @SerializedName("image")
    var image: LightProductImage? = null
        private set
    /**
     * Filled from the JSON key packaging, despite the property name.
     */
    @SerializedName("packaging")
    var quantityLabel: String? = null
        private set
    @SerializedName("age_restricted")
    var ageRestricted: Boolean = false
        private set
    @SerializedName("certificate_icon_url")
    private var certificateIconUrl: String? = null
    @SerializedName("supplier")
    var supplier: Supplier? = null
        private set
    @SerializedName("permalink")
    private var permalink: String? = null
    @SerializedName("hub_ids")
    var hubIds: List<Long>? = null
        private set
    @SerializedName("ribbon_data")
    var ribbonData: RibbonData? = null
        private set
    @SerializedName("from_inventory")
    var fromInventory: Boolean = false
        private set
    /**
     * Filled from the JSON key weight_control_deviation.
     */
    @SerializedName("weight_control_deviation")
    var weightSurcharge: BigDecimal? = null
        private set

    constructor() : super()

    constructor(
        price: BigDecimal,
        strikeoutPrice: BigDecimal?,
        lightProductImage: LightProductImage,
        quantityLabel: String?,
        ageRestricted: Boolean,
        taxonIds: List<Long>,
        certificateIconUrl: String?,
        certificates: List<Certificate>,
        supplier: Supplier,
        permalink: String?,
        hubIds: List<Long>?,
        ribbonData: RibbonData?,
        variants: ArrayList<Variant>,
        remainingQty: BigDecimal,
        fromInventory: Boolean,
        weightSurcharge: BigDecimal?,
        weightControlBilling: Boolean?,
        id: Long,
        name: String
    ) : this() {
        this.price = price
        this.strikeoutPrice = strikeoutPrice
        this.image = lightProductImage
        this.quantityLabel = quantityLabel
        this.ageRestricted = ageRestricted
        this.taxonIds = taxonIds
        this.certificateIconUrl = certificateIconUrl
        this.certificates = certificates
        this.supplier = supplier
        this.permalink = permalink
        this.hubIds = hubIds
        this.ribbonData = ribbonData
        // Stores the caller's ArrayList reference itself, so later changes the caller makes to
        // that list show up in variants.
        this.variants = variants
        this.remainingQuantityInUnits = remainingQty
        this.fromInventory = fromInventory
        this.weightControlBilling = weightControlBilling
        this.weightSurcharge = weightSurcharge
        // id and name belong to the base class and are set here, after this() has already run its
        // no-arg chain.
        this.id = id
        this.name = name
    }
}
