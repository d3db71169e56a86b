/*
 * A card record received from the API and mapped by Gson, which can also be passed around through
 * Java serialization. equals and hashCode both cover all eight fields, including the private name
 * fields, so two instances match only when every field matches. toString prints every field.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreditCardDt : Serializable {
    /**
     * Defaults to the empty string. DatatransMobileTokenBody.fillRequest sends this value as the
     * card alias.
     */
    @SerializedName("pseudo_pan") val pseudoCardPan: String = ""
    @SerializedName("last_digits") val last4: String? = null
    @SerializedName("month") val month: String? = null
    @SerializedName("year") val year: String? = null
    /**
     * fillRequest compares this against "VIS" and "ECA". Any other value, null included, is
     * treated there as "AMX".
     */
    @SerializedName("cc_type") val ccType: String? = null
    @SerializedName("first_name") private var firstName: String? = null
    @SerializedName("last_name") private var lastName: String? = null
    @SerializedName("id") val id: Long = 0

    override fun toString(): String {
        return "CreditCardDt(pseudoCardPan=$pseudoCardPan, last4=$last4, month=$month, year=$year, ccType=$ccType, firstName=$firstName, lastName=$lastName, id=$id)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CreditCardDt)return false

        if (pseudoCardPan != other.pseudoCardPan) return false
        if (last4 != other.last4) return false
        if (month != other.month) return false
        if (year != other.year) return false
        if (ccType != other.ccType) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (id != other.id) return false

        return true
    }


    override fun hashCode(): Int {
        // Folds the fields with multiplier 31 in the same order equals checks them. Each null
        // field adds 0, so objects that are equal always get equal hashes.
        var result = pseudoCardPan.hashCode()
        result = 31 * result + (last4?.hashCode() ?: 0)
        result = 31 * result + (month?.hashCode() ?: 0)
        result = 31 * result + (year?.hashCode() ?: 0)
        result = 31 * result + (ccType?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        return result
    }
}
