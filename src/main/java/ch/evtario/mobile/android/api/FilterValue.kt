package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

/**
 * Value of a filter from list.
 */
class FilterValue : ApiModel {
    // region Fields

    /**
     * The name to display.
     */
    @SerializedName("name")
    var name: String? = null

    /**
     * How many results this filter has.
     */
    @SerializedName("result_count")
    var resultCount: Int? = null
        /**
         * resultCount, value and parentId have private setters, while name and searchParam stay
         * writable from outside.
         */
        private set

    /**
     * The value that is used in the search query.
     */
    @SerializedName("value")
    var value: Int? = null
        private set

    /**
     * The key that is used in the search query.
     */
    @SerializedName("search_param")
    var searchParam: String? = null

    /**
     * The value that locates a [FilterValue] within the `filters` field of an http
     * category result (when this is a filter for categories) or parent filter (when this is a
     * subfilter).
     */
    @SerializedName("parent_id")
    var parentId: Long? = null
        private set

    // endregion

    // region Constructors

    internal constructor(name: String?, value: Int?) {
        this.name = name
        this.resultCount = null
        this.value = value
        // This constructor always builds a certificate filter value. resultCount and parentId stay
        // null.
        this.searchParam = "certificate_ids"
        this.parentId = null
    }

    /**
     * Leaves every field at its null default.
     */
    internal constructor()

    // endregion

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(inp: ObjectInputStream) {
        // Must read name, resultCount, value, searchParam, parentId, which is the exact order
        // writeObject uses. A reordered stream breaks the casts.
        name = inp.readObject() as String?
        resultCount = inp.readObject() as Int?
        value = inp.readObject() as Int?
        searchParam = inp.readObject() as String?
        parentId = inp.readObject() as Long?
    }

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.writeObject(name)
        out.writeObject(resultCount)
        out.writeObject(value)
        out.writeObject(searchParam)
        out.writeObject(parentId)
    }

    // region Boilerplate

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as FilterValue

        if (name != other.name) return false
        if (resultCount != other.resultCount) return false
        if (value != other.value) return false
        if (searchParam != other.searchParam) return false
        if (parentId != other.parentId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same five fields equals checks, keeping equal instances on one hash.
        return arrayOf(name, resultCount, value, searchParam, parentId).contentHashCode()
    }

    // endregion
}
