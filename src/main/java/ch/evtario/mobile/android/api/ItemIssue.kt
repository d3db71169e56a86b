/*
 * Describes an issue tied to one line item, holding the line item and product ids, an issue key
 * and label, related taxon ids, and lists of unavailable and available dates kept as strings. Gson
 * fills it from JSON. writeObject and readObject stream the two ids as primitive longs followed by
 * five objects, and equals and hashCode use all seven fields.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@Suppress("UNUSED")
class ItemIssue : ApiModel() {
    @SerializedName("line_item_id")
    var lineItemId: Long = 0L

    @SerializedName("product_id")
    var productId: Long = 0L

    @SerializedName("issue_key")
    var issueKey: String? = null

    @SerializedName("issue_label")
    private var issueLabel: String? = null

    @SerializedName("taxon_ids")
    var taxonIds: List<Long>? = null

    @SerializedName("unavailable_dates")
    private var unavailableDates: List<String>? = null

    @SerializedName("available_dates")
    private var availableDates: List<String>? = null

    /** Restores the fields from a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        // The two longs are read before the five objects, mirroring writeObject. Switching either
        // id to readObject, or moving it, would misread every value after it.
        lineItemId = stream.readLong()
        productId = stream.readLong()
        issueKey = stream.readObject() as String?
        issueLabel = stream.readObject() as String?
        taxonIds = stream.readObject() as List<Long>?
        unavailableDates = stream.readObject() as List<String>?
        availableDates = stream.readObject() as List<String>?
    }

    /** Writes the fields to a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeLong(lineItemId)
        stream.writeLong(productId)
        stream.writeObject(issueKey)
        stream.writeObject(issueLabel)
        stream.writeObject(taxonIds)
        stream.writeObject(unavailableDates)
        stream.writeObject(availableDates)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as ItemIssue
        return (lineItemId == other.lineItemId) &&
            (productId == other.productId) &&
            (issueKey == other.issueKey) &&
            (issueLabel == other.issueLabel) &&
            (taxonIds == other.taxonIds) &&
            (unavailableDates == other.unavailableDates) &&
            (availableDates == other.availableDates)
    }

    override fun hashCode(): Int {
        val hashValues: Array<Any?> = arrayOf(
            lineItemId,
            productId,
            issueKey,
            issueLabel,
            taxonIds,
            unavailableDates,
            availableDates,
        )
        return hashValues.contentHashCode()
    }
}
