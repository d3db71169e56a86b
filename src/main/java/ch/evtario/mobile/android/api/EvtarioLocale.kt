/*
 * Maps each supported language to one tag, used both as its Gson wire name and as value.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName

enum class EvtarioLocale(val value: String) {
  /**
   * german
   */
  @SerializedName("de")
  DE("de"),

  /**
   * french
   */
  @SerializedName("fr-CH")
  FR("fr-CH"),

  /**
   * english
   */
  @SerializedName("en")
  EN("en");
}
