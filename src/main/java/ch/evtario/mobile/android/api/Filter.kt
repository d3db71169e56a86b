package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class Filter : ApiModel() {
    // region Fields

    /**
     * A localized display name for the filter.
     */
    @SerializedName("display_name")
    var displayName: String? = null
        /**
         * The setter is private, so only this class and its deserialization hook can change the
         * value.
         */
        private set

    /**
     * A key to use in http get parameters if the filter is selected.
     */
    @SerializedName("search_param")
    var searchParam: String? = null
        private set

    /**
     * How many [Product] would be displayed if only this filter (or no filter of this kind) was
     * applied.
     */
    @SerializedName("total_results")
    var totalResults: Int? = null
        private set

    /**
     * The different values of the filter (e.g. searchable Certificates).
     */
    @SerializedName("values")
    var values: List<FilterValue>? = null
        private set

    // endregion

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(inp: ObjectInputStream) {
        // The reads must follow writeObject's order: displayName, searchParam, totalResults,
        // values. A different order makes the casts meet the wrong types.
        displayName = inp.readObject() as String?
        searchParam = inp.readObject() as String?
        totalResults = inp.readObject() as Int?
        values = inp.readObject() as List<FilterValue>?
    }

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.writeObject(displayName)
        out.writeObject(searchParam)
        out.writeObject(totalResults)
        out.writeObject(values)
    }

    // region Boilerplate

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares javaClass rather than using is, so a subclass instance is never equal to a
        // plain Filter.
        if (other == null || javaClass != other.javaClass) return false
        other as Filter

        if (displayName != other.displayName) return false
        if (searchParam != other.searchParam) return false
        if (totalResults != other.totalResults) return false
        if (values != other.values) return false

        return true
    }

    override fun hashCode(): Int {
        // Covers exactly the four fields equals compares. A null element contributes 0 to the
        // hash.
        return arrayOf(displayName, searchParam, totalResults, values).contentHashCode()
    }

    // endregion
}
