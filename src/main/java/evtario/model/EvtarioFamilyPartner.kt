/*
 * Describes one partner entry read from JSON by Gson; every field is nullable, and the logo and
 * link are kept as plain strings.
 */
package evtario.model

import com.google.gson.annotations.SerializedName

data class EvtarioFamilyPartner(
    @SerializedName("id") val id: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("partner_logo") val partnerLogo: String?,
    @SerializedName("punchline") val punchline: String?,
    @SerializedName("partner_link") val partnerLink: String?,
    @SerializedName("description") val description: String?
)
