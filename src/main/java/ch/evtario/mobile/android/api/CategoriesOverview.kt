/*
 * A category taxon with its child taxa, with value equality over both and default Java
 * serialization.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CategoriesOverview: Serializable {
    @SerializedName("taxon")
    lateinit var taxon: Taxon
        private set

    @SerializedName("children")
    lateinit var children: List<Taxon>
        private set

    /**
     * Uses an is check, so a subclass instance can equal a CategoriesOverview with the same taxon
     * and children.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoriesOverview) return false

        if (taxon != other.taxon) return false
        if (children != other.children) return false

        return true
    }

    /**
     * Both lateinit fields must be set; reading either before Gson fills it throws.
     */
    override fun hashCode(): Int {
        var result = taxon.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategoriesOverview(taxon=$taxon, children=$children)"
    }


}
