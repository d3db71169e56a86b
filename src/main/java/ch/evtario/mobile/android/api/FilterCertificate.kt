package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * This class represents certificate filter item
 */
class FilterCertificate internal constructor() : Serializable {
  /**
   * certificate id
   */
  @b_2("id")
  val id: Int? = null

  /**
   * certificate shortcut code
   */
  @b_2("code")
  private val code: String? = null

  /**
   * certificate name
   */
  @b_2("name")
  val name: String? = null
}
