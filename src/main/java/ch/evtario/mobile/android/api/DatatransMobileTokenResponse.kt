/*
 * A response from the mobile-token call, holding the token and optional 3D data read by Gson.
 * equals and hashCode compare both fields.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import model.Datatrans3D
import java.io.Serializable

class DatatransMobileTokenResponse: Serializable {

    @SerializedName("3D")
    private var datatrans3D: Datatrans3D? = null

    @SerializedName("mobileToken")
    val mobileToken: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DatatransMobileTokenResponse) return false

        if (mobileToken != other.mobileToken) return false
        if (datatrans3D != other.datatrans3D) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode returns 0 for null. If both fields are null, the result is
        // 31*0+0 = 0.
        var result = mobileToken.hashCode()
        result = 31 * result + datatrans3D.hashCode()
        return result
    }

    override fun toString(): String {
        return "DatatransMobileTokenResponse(mobileToken=$mobileToken, datatrans3D=$datatrans3D)"
    }
}
