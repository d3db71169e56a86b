/*
 * Holds the paging data of a listing: item count, total count, current page, page size and total
 * pages, filled by Gson from the matching JSON keys. From outside, only totalPages can be read.
 * The class is open for subclasses, and equality uses javaClass, so it only matches the same
 * runtime class and then compares just these five numbers.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class BaseListingResult : ApiModel() {
    @field:SerializedName("count")
    private var count : Int = 0
    
    @field:SerializedName("total_count")
    private var totalCount : Int = 0
    
    @field:SerializedName("current_page")
    private var currentPage : Int = 0
    
    @field:SerializedName("per_page")
    private var perPage : Int = 0
    
    @field:SerializedName("total_pages")
    var totalPages : Int = 0
    private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as BaseListingResult
        return this.count == that.count && this.totalCount == that.totalCount && this.currentPage == that.currentPage &&
            this.perPage == that.perPage && this.totalPages == that.totalPages
    }

    /**
     * The five ints are boxed into an array for Arrays.hashCode, which combines them in order, so
     * swapping two values changes the hash.
     */
    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(count, totalCount, currentPage, perPage, totalPages))
    }

    /**
     * Reads the five ints in the fixed order that writeObject writes them; since all are ints, a
     * mismatched order would silently swap values instead of failing.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        count = stream.readInt()
        totalCount = stream.readInt()
        currentPage = stream.readInt()
        perPage = stream.readInt()
        totalPages = stream.readInt()
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeInt(count)
        stream.writeInt(totalCount)
        stream.writeInt(currentPage)
        stream.writeInt(perPage)
        stream.writeInt(totalPages)
    }
}
