/*
 * Describes a completed order read from JSON by Gson; the amounts, the completion time and the
 * planned delivery time all arrive as strings, not as numbers or dates.
 */
package evtario.model

import com.google.gson.annotations.SerializedName

/**
 * Every field here is non-nullable, and ship_address nests a ShipAddresses object.
 */
data class LastOrder (
    @SerializedName("id") val id: Long,
    @SerializedName("number") val number: String,
    @SerializedName("item_total") val itemTotal: String,
    @SerializedName("token") val token: String,
    @SerializedName("total") val total: String,
    @SerializedName("completed_at") val completedAt: String,
    @SerializedName("marketing_zone") val marketingZone: String,
    @SerializedName("planned_delivery_time") val plannedDeliveryTime: String,
    @SerializedName("planned_delivery_time_in_words") val plannedDeliveryTimeInWords: String,
    @SerializedName("visual_fulfillment_state") val visualFulfillmentState: String,
    @SerializedName("ship_address") val shipAddress: ShipAddresses

)
