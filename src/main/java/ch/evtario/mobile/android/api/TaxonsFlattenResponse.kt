/*
 * Wraps the taxons array of a JSON response in a Serializable holder whose equality, hash and text
 * form all follow the wrapped list.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class TaxonsFlattenResponse(
    @SerializedName("taxons") var taxons: List<TaxonFlatten>
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaxonsFlattenResponse) return false

        // List equality is ordered, so the same taxons in another order compare unequal.
        if (taxons != other.taxons) return false

        return true
    }

    override fun hashCode(): Int {
        return taxons.hashCode()
    }

    override fun toString(): String {
        return "TaxonsFlattenResponse(taxons=$taxons)"
    }

}
