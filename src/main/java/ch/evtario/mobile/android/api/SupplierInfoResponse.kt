package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

class SupplierInfoResponse : Serializable {
    /**
     * lateinit: reading either property before assignment throws
     * UninitializedPropertyAccessException.
     */
    @b_2("supplier") lateinit var supplier: Supplier
        private set

    @b_2("multimedia") lateinit var multimedia: SupplierMultimedia
        private set
}
