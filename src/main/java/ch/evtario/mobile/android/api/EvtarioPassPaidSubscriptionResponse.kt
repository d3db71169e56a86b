/*
 * Holds a paid pass subscription as returned by the server, filled by Gson from snake_case keys;
 * only id, refNumber and state are readable outside the class.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * The constructor takes no arguments and every field starts as null; Gson sets the fields by
 * reflection, so any key missing from the JSON leaves its field null.
 */
class EvtarioPassPaidSubscriptionResponse internal constructor() : Serializable {

  @field:SerializedName("active")
  private val active: Boolean? = null

  /**
   * created_at, starts_on and expires_on stay raw strings, and no date parsing happens here.
   */
  @field:SerializedName("created_at")
  private val createdAt: String? = null

  @field:SerializedName("expires_on")
  private val expiresOn: String? = null

  @field:SerializedName("id")
  val id: Int? = null

  @field:SerializedName("no_charge")
  private val noCharge: Boolean? = null

  @field:SerializedName("ref_number")
  val refNumber: String? = null

  @field:SerializedName("smart_pass_subscription_id")
  private val smartPassSubscriptionId: Int? = null

  @field:SerializedName("starts_on")
  private val startsOn: String? = null

  @field:SerializedName("state")
  val state: String? = null

  @field:SerializedName("stop_on_next")
  private val stopOnNext: Boolean? = null

  @field:SerializedName("type")
  private val type: String? = null

  @field:SerializedName("weekly_id")
  private val weeklyId: String? = null
}
