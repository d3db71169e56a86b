package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * This class represents certificate filter item
 */
class FilterCertificate internal constructor() : Serializable {
  /**
   * certificate id
   */
  @SerializedName("id")
  val id: Int? = null

  /**
   * certificate shortcut code
   */
  @SerializedName("code")
  private val code: String? = null

  /**
   * certificate name
   */
  @SerializedName("name")
  val name: String? = null
}
