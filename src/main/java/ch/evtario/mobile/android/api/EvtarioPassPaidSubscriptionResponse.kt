package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * No-arg constructor. Every field starts null, and only id, refNumber and state can be read from
 * outside.
 */
class EvtarioPassPaidSubscriptionResponse internal constructor() : Serializable {

  @field:b_2("active")
  private val active: Boolean? = null

  @field:b_2("created_at")
  private val createdAt: String? = null

  @field:b_2("expires_on")
  private val expiresOn: String? = null

  @field:b_2("id")
  val id: Int? = null

  @field:b_2("no_charge")
  private val noCharge: Boolean? = null

  @field:b_2("ref_number")
  val refNumber: String? = null

  @field:b_2("smart_pass_subscription_id")
  private val smartPassSubscriptionId: Int? = null

  @field:b_2("starts_on")
  private val startsOn: String? = null

  @field:b_2("state")
  val state: String? = null

  @field:b_2("stop_on_next")
  private val stopOnNext: Boolean? = null

  @field:b_2("type")
  private val type: String? = null

  @field:b_2("weekly_id")
  private val weeklyId: String? = null
}
