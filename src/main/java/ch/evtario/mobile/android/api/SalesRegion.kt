/*
 * Holds a sales region's id, name and flag as parsed from JSON, with value-based equality and a
 * readable toString.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName

class SalesRegion: ApiModel() {
    @SerializedName("id")
    private var id: Long? = null

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("flag")
    var flag: String? = null
        private set

    override fun toString(): String {
        return "SalesRegion(id=$id, name=$name, flag=$flag)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalesRegion) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (flag != other.flag) return false

        return true
    }

    /**
     * Combines the three fields with the usual 31 multiplier and counts null as 0. For id null,
     * name "A" and flag null, the result is 31 * (31 * 0 + 65) + 0 = 2015.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (flag?.hashCode() ?: 0)
        return result
    }


}
