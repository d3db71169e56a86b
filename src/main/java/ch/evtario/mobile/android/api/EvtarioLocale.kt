package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as b_2

enum class EvtarioLocale(val value: String) {
  /**
   * german
   */
  @b_2("de")
  DE("de"),

  /**
   * french
   */
  @b_2("fr-CH")
  FR("fr-CH"),

  /**
   * english
   */
  @b_2("en")
  EN("en");
}
