/*
 * Wraps the single "google_maps_address" string that LastOrder reads from ship_address.
 */
package evtario.model

import com.google.gson.annotations.SerializedName

data class ShipAddresses (
    @SerializedName("google_maps_address") val googleMapsAddress: String
)
