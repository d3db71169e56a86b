package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Both fields use default Java serialization, with no custom stream methods.
 */
class PromoCardAdditionalData : Serializable {
    @JsonKey("resource") var resource: String? = null
    @JsonKey("attrs") var attrs: Map<String, String>? = null
}
