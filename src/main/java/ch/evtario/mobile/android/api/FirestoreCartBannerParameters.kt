package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * This class represents the parameters of cart banner
 */
class FirestoreCartBannerParameters internal constructor(
  @field:SerializedName("background_image_url")
  val backgroundImageUrl: String?,
  @field:SerializedName("button_text_de")
  val buttonTextDe: String?,
  @field:SerializedName("button_text_en")
  val buttonTextEn: String?,
  @field:SerializedName("button_text_fr-CH")
  val buttonTextFrCH: String?,
  @field:SerializedName("is_evtario_pass")
  val isEvtarioPass: Boolean?,
  @field:SerializedName("is_visible")
  val isVisible: Boolean?,
  @field:SerializedName("promo_link_de")
  private val promoLinkDe: String?,
  @field:SerializedName("promo_link_en")
  private val promoLinkEn: String?,
  @field:SerializedName("promo_link_fr-CH")
  private val promoLinkFrCH: String?,
  @field:SerializedName("promo_text_de")
  val promoTextDe: String?,
  @field:SerializedName("promo_text_en")
  val promoTextEn: String?,
  @field:SerializedName("promo_text_fr-CH")
  val promoTextFrCH: String?
) : Serializable
