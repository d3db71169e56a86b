/*
 * Holds a resource name and string attributes from JSON, using default Java serialization.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class PromoCardAdditionalData : Serializable {
    @SerializedName("resource") var resource: String? = null
    @SerializedName("attrs") var attrs: Map<String, String>? = null
}
