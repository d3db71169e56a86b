package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * This class represents the parameters of jumbo card banner
 */
class FirestoreJumboCardParameters internal constructor(
        @field:SerializedName("is_visible")
        val isVisible: Boolean?,
        @field:SerializedName("custom_url_de")
        val customUrlDe: String?,
        @field:SerializedName("custom_url_en")
        val customUrlEn: String?,
        @field:SerializedName("custom_url_fr-CH")
        val customUrlFrCH: String?) : Serializable
