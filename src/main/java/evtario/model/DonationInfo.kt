/*
 * Links a required donation id to an optional social project and image URL.
 */
package evtario.model

import com.google.gson.annotations.SerializedName

data class DonationInfo(
    @SerializedName("id") val id: Int,
    @SerializedName("social_project") val socialProject: SocialProject?,
    @SerializedName("image_url") val imageUrl: String?
)
