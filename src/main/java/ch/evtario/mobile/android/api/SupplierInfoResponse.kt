/*
 * Pairs a supplier with its multimedia as parsed from JSON; a missing key leaves that lateinit
 * property unset, and reading it throws.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SupplierInfoResponse : Serializable {
    @SerializedName("supplier") lateinit var supplier: Supplier
        private set

    @SerializedName("multimedia") lateinit var multimedia: SupplierMultimedia
        private set
}
