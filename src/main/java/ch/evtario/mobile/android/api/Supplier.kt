/*
 * Holds one supplier as parsed from JSON, each property mapped to its key by @SerializedName and
 * settable only from inside the class. The private readObject and writeObject hooks take over Java
 * serialization of this class's own fields, and the two keep one shared field order. Equality and
 * hashing cover the superclass's state plus the same five fields that are serialized.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class Supplier : BaseResultWithIdAndNameNullable() {
    @SerializedName("avatar")
    var supplierImage: SupplierImage = SupplierImage()
        private set

    @SerializedName("long_description")
    var longDescription: String? = null
        private set

    @SerializedName("short_description")
    var shortDescription: String? = null
        private set

    @SerializedName("lat")
    var lat: String = ""
        private set

    @SerializedName("lng")
    var lng: String = ""
        private set

    @SerializedName("url")
    var url: String? = null
        private set

    @SerializedName("sales_regions")
    var region: List<SalesRegion>? = null
        private set

    @SerializedName("flag_url")
    var flag: String? = null
        private set

    @SerializedName("region_name")
    var regionName: String? = null
        private set


    /**
     * Reads the five fields back in the exact order writeObject wrote them; reordering either
     * method alone would put values into the wrong fields or fail a cast.
     */
    private fun readObject(aInputStream: ObjectInputStream) {
        supplierImage = aInputStream.readObject() as SupplierImage
        shortDescription = aInputStream.readObject() as String?
        region = aInputStream.readObject() as List<SalesRegion>?
        flag = aInputStream.readObject() as String?
        regionName = aInputStream.readObject() as String?
    }

    /**
     * Only these five fields are written, so longDescription, lat, lng and url are not part of
     * this stream.
     */
    private fun writeObject(aOutputStream: ObjectOutputStream) {
        aOutputStream.writeObject(supplierImage)
        aOutputStream.writeObject(shortDescription)
        aOutputStream.writeObject(region)
        aOutputStream.writeObject(flag)
        aOutputStream.writeObject(regionName)
    }

    /**
     * longDescription, lat, lng and url are not compared, so two suppliers that differ only there
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        other as Supplier

        if (supplierImage != other.supplierImage) return false
        if (shortDescription != other.shortDescription) return false
        if (region != other.region) return false
        if (flag != other.flag) return false
        if (regionName != other.regionName) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal suppliers get equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), supplierImage, shortDescription, region, flag, regionName)
    }


}
