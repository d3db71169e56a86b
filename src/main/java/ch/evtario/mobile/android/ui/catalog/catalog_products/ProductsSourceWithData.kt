/*
 * Bundles a catalog product source with optional context such as taxon, search hint, supplier,
 * certificates, ribbon, products and filter state, so it can travel through a Parcel or Java
 * serialization. writeToParcel writes the fields in a fixed order, and the nested creator reads
 * them back in exactly that order, so a change on one side must be mirrored on the other. Each
 * nullable field is written as an int flag (0 for null, 1 for present) followed by its value.
 * Lists also write their size before their elements.
 */
package ch.evtario.mobile.android.ui.catalog.catalog_products

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ch.evtario.mobile.android.api.Certificate
import ch.evtario.mobile.android.api.RibbonData
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.api.Taxon

import java.io.Serializable
import java.util.ArrayList

/**
 * Keeps the class and its members from being stripped or renamed by code shrinking.
 */
@Keep
data class ProductsSourceWithData(
    val source: CatalogProductSource,
    val taxon: Taxon? = null,
    val searchHint: String? = null,
    val supplier: Supplier? = null,
    val certificateList: List<Certificate>? = null,
    val ribbon: RibbonData? = null,
    val products: List<Any?>? = null,
    val productIds: List<Long>? = null,
    val showFilters: Boolean? = false,
    var chosenTaxonId: Long? = null,
    var withSubtaxon: Boolean? = null,
    val rootTaxonId: Long? = null,
    val taxonPath: List<Taxon>? = null,
) : Serializable, Parcelable {
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here must match a read in createFromParcel, in the same position and of the same
     * type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        source.writeToParcel(dest, flags)
        // A null taxon writes only the flag 0, and the reader then skips the taxon read.
        if (taxon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            taxon.writeToParcel(dest, flags)
        }
        dest.writeString(searchHint)
        dest.writeSerializable(supplier)
        // For example, two certificates are written as 1, then 2, then the two serialized objects.
        if (certificateList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(certificateList.size)
            for (cert in certificateList) {
                dest.writeSerializable(cert)
            }
        }
        dest.writeSerializable(ribbon)
        if (products == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(products.size)
            for (product in products) {
                // Each product must be Serializable or null, or this cast throws
                // ClassCastException.
                dest.writeSerializable(product as Serializable?)
            }
        }
        if (productIds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(productIds.size)
            for (id in productIds) {
                dest.writeLong(id)
            }
        }
        // Booleans take two ints: the presence flag, then 1 for true or 0 for false, so a true
        // value is written as 1, 1.
        if (showFilters == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (showFilters!!) 1 else 0)
        }
        if (chosenTaxonId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(chosenTaxonId!!)
        }
        if (withSubtaxon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (withSubtaxon!!) 1 else 0)
        }
    }

    class ProductsSourceWithDataCreator : Parcelable.Creator<ProductsSourceWithData> {
        /**
         * Reads consume the parcel sequentially, so the order below is the write order.
         */
        override fun createFromParcel(parcel: Parcel): ProductsSourceWithData {
            // The source must come back as a string holding its enum constant name; a null string
            // throws here.
            val source = CatalogProductSource.valueOf(parcel.readString()!!)
            val taxon = if (parcel.readInt() == 0) null else Taxon.CREATOR.createFromParcel(parcel)
            val searchHint = parcel.readString()
            // readSerializable returns null when null was written, so the nullable cast holds for
            // an absent supplier.
            val supplier = parcel.readSerializable() as Supplier?
            // Elements are added unchecked, as they were written
            @Suppress("UNCHECKED_CAST")
            val certificateList =
                (if (parcel.readInt() == 0) null else {
                    // The stored size sets both the initial capacity and the number of elements
                    // read.
                    val count = parcel.readInt()
                    ArrayList<Any?>(count).apply {
                        repeat(count) {
                            add(parcel.readSerializable())
                        }
                    }
                }) as List<Certificate>?
            val ribbon = parcel.readSerializable() as RibbonData?
            val products =
                if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<Any?>(count).apply {
                        repeat(count) {
                            add(parcel.readSerializable())
                        }
                    }
                }
            // Ids are read as raw longs, one per counted element.
            val productIds =
                if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    ArrayList<Long>(count).apply {
                        repeat(count) {
                            add(parcel.readLong())
                        }
                    }
                }
            // After a presence flag of 1, any nonzero second int decodes as true.
            val showFilters =
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val chosenTaxonId =
                if (parcel.readInt() == 0) null else parcel.readLong()
            val withSubtaxon =
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            return ProductsSourceWithData(
                source,
                taxon,
                searchHint,
                supplier,
                certificateList,
                ribbon,
                products,
                productIds,
                showFilters,
                chosenTaxonId,
                withSubtaxon
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<ProductsSourceWithData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProductsSourceWithData> = ProductsSourceWithDataCreator()
    }
}
