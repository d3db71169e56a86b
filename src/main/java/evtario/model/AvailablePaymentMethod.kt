/*
 * Describes one payment method as Gson reads it from JSON, with each field mapped by
 * @SerializedName and every field nullable, so a key missing from the response leaves that field
 * null.
 */
package evtario.model

import com.google.gson.annotations.SerializedName

data class AvailablePaymentMethod(
    @SerializedName("id") val id: Int?,
    @SerializedName("type") val type: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("locale_key") val localeKey: String?,
    @SerializedName("locale_name") val localName: String?,
    @SerializedName("deferred_settlement") val deferredSettlement: Boolean?,
    @SerializedName("usable_balance") val usableBalance: Float?
)
