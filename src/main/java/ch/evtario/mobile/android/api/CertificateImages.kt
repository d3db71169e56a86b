/*
 * Holds the small string from JSON; reading it before Gson sets it throws.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CertificateImages : Serializable {
    @SerializedName("small")
    lateinit var small: String
        private set
}
