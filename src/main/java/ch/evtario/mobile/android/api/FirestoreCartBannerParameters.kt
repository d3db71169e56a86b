package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * This class represents the parameters of cart banner
 */
class FirestoreCartBannerParameters internal constructor(
  @field:b_2("background_image_url")
  val backgroundImageUrl: String?,
  @field:b_2("button_text_de")
  val buttonTextDe: String?,
  @field:b_2("button_text_en")
  val buttonTextEn: String?,
  @field:b_2("button_text_fr-CH")
  val buttonTextFrCH: String?,
  @field:b_2("is_evtario_pass")
  val isEvtarioPass: Boolean?,
  @field:b_2("is_visible")
  val isVisible: Boolean?,
  @field:b_2("promo_link_de")
  private val promoLinkDe: String?,
  @field:b_2("promo_link_en")
  private val promoLinkEn: String?,
  @field:b_2("promo_link_fr-CH")
  private val promoLinkFrCH: String?,
  @field:b_2("promo_text_de")
  val promoTextDe: String?,
  @field:b_2("promo_text_en")
  val promoTextEn: String?,
  @field:b_2("promo_text_fr-CH")
  val promoTextFrCH: String?
) : Serializable
