/*
 * Groups the certificate image list and the supplier image list parsed from JSON; a missing key
 * leaves that lateinit list unset, and reading it throws.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SupplierMultimedia : Serializable {
    @SerializedName("certificate_images") lateinit var certificateImages: List<CertificateImages>
        private set

    @SerializedName("images") lateinit var images: List<SupplierImages>
        private set
}
