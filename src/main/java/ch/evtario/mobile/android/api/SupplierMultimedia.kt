package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

class SupplierMultimedia : Serializable {
    /**
     * lateinit: reading either list before assignment throws UninitializedPropertyAccessException.
     */
    @b_2("certificate_images") lateinit var certificateImages: List<CertificateImages>
        private set

    @b_2("images") lateinit var images: List<SupplierImages>
        private set
}
