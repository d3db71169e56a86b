/*
 * Holds one entry of a flattened taxon list as Gson reads it from JSON. Every field is nullable,
 * so absent keys stay null. Parcelize generates the Parcelable code, so an entry can travel in a
 * Bundle or Intent.
 */
package ch.evtario.mobile.android.api

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Data class equality covers all fourteen fields, so two entries that differ only in offerCount
 * are unequal.
 */
@Keep
@Parcelize
data class TaxonFlatten(
    @SerializedName("id") val id: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("is_vegan") val isVegan: Boolean?,
    @SerializedName("parent_id") val parentId: Long?,
    @SerializedName("depth") val depth: Long?,
    @SerializedName("mini_image_url") val miniImageUrl: String?,
    @SerializedName("position") val position: Int?,
    @SerializedName("position_index") val positionIndex: Int?,
    @SerializedName("parent_name") val parentName: String?,
    @SerializedName("offer_count") val offerCount: Long?,
    @SerializedName("app_header_text") val headerText: String?,
    @SerializedName("app_header_body") val headerBody: String?,
    @SerializedName("app_banner_image") val appBannerImage: String?
) : Parcelable
