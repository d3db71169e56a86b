/*
 * Models one product variant from JSON, with its price, quantity, images and label, and streams it
 * by hand for Java serialization. readObject reads the fields back in writeObject's exact order,
 * which puts strikeoutPrice last even though it is declared earlier. equals and hashCode both
 * leave strikeoutPrice out.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal

@Suppress("UNUSED")
class FullVariant : ApiModel() {
    @SerializedName("id")
    var id: Long = 0L

    @SerializedName("price")
    lateinit var price: BigDecimal

    @SerializedName("is_master")
    var isMaster = false

    @SerializedName("hidden")
    var hidden: Boolean? = null

    @SerializedName("quantity_label")
    var quantityLabel: String? = null

    @SerializedName("quantity_in_units")
    var quantityInUnits: Double = 0.0

    @SerializedName("strikeout_price")
    var strikeoutPrice: String? = "0.0"

    @SerializedName("images")
    var images: List<VariantImage>? = null

    @SerializedName("label")
    var label: String? = null

    /** Restores the fields from a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        // id, isMaster and quantityInUnits use the primitive long, boolean and double reads. The
        // nullable hidden needs readObject so that a null value survives the round trip.
        id = stream.readLong()
        price = stream.readObject() as BigDecimal
        isMaster = stream.readBoolean()
        hidden = stream.readObject() as Boolean?
        quantityLabel = stream.readObject() as String?
        quantityInUnits = stream.readDouble()
        images = stream.readObject() as List<VariantImage>?
        label = stream.readObject() as String?
        strikeoutPrice = stream.readObject() as String?
    }

    /** Writes the fields to a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeLong(id)
        stream.writeObject(price)
        stream.writeBoolean(isMaster)
        stream.writeObject(hidden)
        stream.writeObject(quantityLabel)
        stream.writeDouble(quantityInUnits)
        stream.writeObject(images)
        stream.writeObject(label)
        stream.writeObject(strikeoutPrice)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as FullVariant
        // Variants that differ only in strikeoutPrice compare equal, and hashCode omits it too, so
        // the two methods stay consistent.
        return (id == other.id) &&
            (price == other.price) &&
            (isMaster == other.isMaster) &&
            (hidden == other.hidden) &&
            (quantityLabel == other.quantityLabel) &&
            (quantityInUnits == other.quantityInUnits) &&
            (images == other.images) &&
            (label == other.label)
    }

    override fun hashCode(): Int {
        val hashValues: Array<Any?> = arrayOf(
            id,
            price,
            isMaster,
            hidden,
            quantityLabel,
            quantityInUnits,
            images,
            label,
        )
        return hashValues.contentHashCode()
    }
}
