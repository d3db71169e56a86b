/*
 * Represents a category node with optional child nodes, filled from JSON and passed between
 * Android components through a Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in identical order, since a Parcel stores no field names. Each nullable Long and the
 * child list is preceded by an int marker, 0 for null and 1 for present. Each non-null child is
 * written by recursing into writeToParcel and read back by recursing into CREATOR, so the whole
 * subtree travels with its parent.
 */
package ch.evtario.mobile.android.api

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Taxon (
    var id: Long = 0L,
    val parentId: Long?,
    var taxons: List<Taxon?>?,
    val permalink: String? = null,
    var name: String = "",
    var headerText: String? = null,
    var headerBody: String? = null,
    val depth: Long? = null,
    var regions: List<String>? = null,
    @SerializedName("offer_count") val offerCount: Long? = null,
    @SerializedName("bestseller_img") val bestsellerImg: String? = "",
    var url: String? = null
) : Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Taxon> = object : Parcelable.Creator<Taxon> {
            override fun createFromParcel(source: Parcel): Taxon {
                val id = source.readLong()
                // A parentId of 5 is stored as 1 then 5; null is stored as the single int 0, so no
                // Long is read.
                val parentId = if (source.readInt() == 0) null else source.readLong()
                // The list layout is marker, size, then for each element a marker and the nested
                // Taxon; for [A, null] that is 1, 2, 1, A's fields, 0.
                val taxons = if (source.readInt() == 0) null else {
                    val integer = source.readInt()
                    val list = ArrayList<Taxon?>(integer)
                    for (i in 0 until integer) {
                        list.add(if (source.readInt() == 0) null else CREATOR.createFromParcel(source))
                    }
                    list
                }
                val permalink = source.readString()
                // writeToParcel always writes name, so the non-null assertion holds for parcels
                // produced by this class.
                val name = source.readString()!!
                val headerText = source.readString()
                val headerBody = source.readString()
                val depth = if (source.readInt() == 0) null else source.readLong()
                // createStringArrayList pairs with writeStringList, which encodes null on its own,
                // so regions needs no extra marker.
                val regions = source.createStringArrayList()
                val offerCount = if (source.readInt() == 0) null else source.readLong()
                val bestsellerImg = source.readString()
                val url = source.readString()
                return Taxon(id, parentId, taxons, permalink, name, headerText, headerBody, depth, regions,
                    offerCount, bestsellerImg, url)
            }

            override fun newArray(size: Int) = arrayOfNulls<Taxon?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.id)
        if (this.parentId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(this.parentId!!)
        }
        if (this.taxons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.taxons!!.size)
            for (taxon in this.taxons!!) {
                if (taxon == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    taxon.writeToParcel(out, flags)
                }
            }
        }
        out.writeString(this.permalink)
        out.writeString(this.name)
        out.writeString(this.headerText)
        out.writeString(this.headerBody)
        if (this.depth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(this.depth!!)
        }
        out.writeStringList(regions)
        if (offerCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(offerCount!!)
        }
        out.writeString(bestsellerImg)
        out.writeString(url)
    }

}
