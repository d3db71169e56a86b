package evtario.model

import com.google.gson.annotations.SerializedName

/**
 * A social project that users can donate to: [raisedAmount] of [goalAmount] is collected so far.
 */
data class SocialProject(
    @SerializedName("id") val id: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("image_path") val imagePath: String?,
    @SerializedName("raised_amount") val raisedAmount: Double?,
    @SerializedName("goal_amount") val goalAmount: Double?
)
