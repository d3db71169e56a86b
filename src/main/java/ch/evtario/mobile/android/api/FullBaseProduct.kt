/*
 * Holds a product as Gson maps it from JSON, adding pricing, packaging, catalogue, supplier and
 * weight-control data to the id-and-name base. copyInto pushes every field declared here onto a
 * ProductDetails. writeObject and readObject stream the same fields in one fixed order for Java
 * serialization, and equals and hashCode compare by value after the superclass check. The two
 * stream methods must stay in step, because adding, removing or reordering a field in only one of
 * them shifts every later read and leaves earlier written streams unreadable.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal

@Suppress("UNUSED")
open class FullBaseProduct : BaseResultWithIdAndName() {
    @SerializedName("price")
    var price: BigDecimal = BigDecimal.valueOf(0L)

    @SerializedName("strikeout_price")
    var strikeoutPrice: BigDecimal? = null

    @SerializedName("packaging")
    var quantityLabel: String? = null

    @SerializedName("age_restricted")
    var isAgeRestricted = false

    @SerializedName("taxon_ids")
    var taxonIds: List<Long> = listOf()

    @SerializedName("variants")
    var variants: List<FullVariant> = listOf()

    @SerializedName("certificate_icon_url")
    var certificateIconUrl: String? = null

    @SerializedName("certificates")
    var certificates: List<Certificate> = listOf()

    @SerializedName("supplier")
    var supplier: Supplier = Supplier()

    @SerializedName("ribbon")
    var ribbon: Ribbon? = null

    @SerializedName("permalink")
    var permalink: String? = null

    @SerializedName("hub_ids")
    var hubIds: List<Long>? = null

    @SerializedName("remaining_quantity_in_units")
    var remainingQty: BigDecimal = BigDecimal.valueOf(0L)

    @SerializedName("from_inventory")
    var isFromInventory = false

    @SerializedName("weight_control_billing")
    var weightControlBilling: Boolean? = false

    /**
     * Filled from the JSON key "weight_control_deviation", not from a key named after the
     * property.
     */
    @SerializedName("weight_control_deviation")
    var weightSurcharge: BigDecimal? = null

    /** Copies [this] into [dst]. */
    fun copyInto(dst: ProductDetails) {
        super.copyTo(dst)
        dst.price = price
        dst.strikeoutPrice = strikeoutPrice
        dst.quantityLabel = quantityLabel
        dst.isAgeRestricted = isAgeRestricted
        dst.taxonIds = taxonIds
        dst.variants = variants
        dst.certificateIconUrl = certificateIconUrl
        dst.certificates = certificates
        dst.supplier = supplier
        dst.ribbon = ribbon
        dst.permalink = permalink
        dst.hubIds = hubIds
        dst.remainingQty = remainingQty
        dst.isFromInventory = isFromInventory
        dst.weightControlBilling = weightControlBilling
        dst.weightSurcharge = weightSurcharge
    }

    /** Restores the fields from a Java serialization stream, in the order [writeObject] writes them. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        // Each read must use the same method and position as the matching write: objects go
        // through readObject and the two non-null flags through readBoolean. The list casts are
        // unchecked, so a wrong element type only fails when an element is used, while a null read
        // into a non-null type such as price throws at the cast.
        price = stream.readObject() as BigDecimal
        strikeoutPrice = stream.readObject() as BigDecimal?
        quantityLabel = stream.readObject() as String?
        isAgeRestricted = stream.readBoolean()
        taxonIds = stream.readObject() as List<Long>
        variants = stream.readObject() as List<FullVariant>
        certificateIconUrl = stream.readObject() as String?
        certificates = stream.readObject() as List<Certificate>
        supplier = stream.readObject() as Supplier
        ribbon = stream.readObject() as Ribbon?
        permalink = stream.readObject() as String?
        hubIds = stream.readObject() as List<Long>?
        remainingQty = stream.readObject() as BigDecimal
        isFromInventory = stream.readBoolean()
        weightControlBilling = stream.readObject() as Boolean?
        weightSurcharge = stream.readObject() as BigDecimal?
    }

    /** Writes the fields to a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        // Nullable fields go through writeObject so that null is recorded; isAgeRestricted and
        // isFromInventory are written as raw booleans, in the positions readObject expects.
        stream.writeObject(price)
        stream.writeObject(strikeoutPrice)
        stream.writeObject(quantityLabel)
        stream.writeBoolean(isAgeRestricted)
        stream.writeObject(taxonIds)
        stream.writeObject(variants)
        stream.writeObject(certificateIconUrl)
        stream.writeObject(certificates)
        stream.writeObject(supplier)
        stream.writeObject(ribbon)
        stream.writeObject(permalink)
        stream.writeObject(hubIds)
        stream.writeObject(remainingQty)
        stream.writeBoolean(isFromInventory)
        stream.writeObject(weightControlBilling)
        stream.writeObject(weightSurcharge)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // Comparing javaClass instead of using an is check means a subclass instance never equals
        // a plain FullBaseProduct, even when every field matches.
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as FullBaseProduct
        // Inherited fields are checked through super.equals before the fields declared here.
        return (super.equals(obj)) &&
            (price == other.price) &&
            (strikeoutPrice == other.strikeoutPrice) &&
            (quantityLabel == other.quantityLabel) &&
            (isAgeRestricted == other.isAgeRestricted) &&
            (taxonIds == other.taxonIds) &&
            (variants == other.variants) &&
            (certificateIconUrl == other.certificateIconUrl) &&
            (certificates == other.certificates) &&
            (supplier == other.supplier) &&
            (ribbon == other.ribbon) &&
            (permalink == other.permalink) &&
            (hubIds == other.hubIds) &&
            (remainingQty == other.remainingQty) &&
            (isFromInventory == other.isFromInventory) &&
            (weightSurcharge == other.weightSurcharge) &&
            (weightControlBilling == other.weightControlBilling)
    }

    override fun hashCode(): Int {
        // weightControlBilling and weightSurcharge take part in equals but not in this hash. Equal
        // objects still hash alike, since every hashed value is also compared, and objects
        // differing only in those two fields still compare unequal.
        val hashValues: Array<Any?> = arrayOf(
            super.hashCode(),
            price,
            strikeoutPrice,
            quantityLabel,
            isAgeRestricted,
            taxonIds,
            variants,
            certificateIconUrl,
            certificates,
            supplier,
            ribbon,
            permalink,
            hubIds,
            remainingQty,
            isFromInventory,
        )
        // contentHashCode combines the element hashes in array order, so that order fixes the hash
        // value but has no effect on equality.
        return hashValues.contentHashCode()
    }
}
