package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

/**
 * equals is not overridden, so two instances compare by identity.
 */
class CertificateImages : Serializable {
    @JsonName("small")
    lateinit var small: String
        private set
}
