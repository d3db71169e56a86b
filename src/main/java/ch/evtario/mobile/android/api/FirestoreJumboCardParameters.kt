package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * This class represents the parameters of jumbo card banner
 */
class FirestoreJumboCardParameters internal constructor(
        @field:b_2("is_visible")
        val isVisible: Boolean?,
        @field:b_2("custom_url_de")
        val customUrlDe: String?,
        @field:b_2("custom_url_en")
        val customUrlEn: String?,
        @field:b_2("custom_url_fr-CH")
        val customUrlFrCH: String?) : Serializable
