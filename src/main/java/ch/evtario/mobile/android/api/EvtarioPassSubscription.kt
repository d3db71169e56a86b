/*
 * Pass subscription model. The constructor covers the values that code can supply: user, level,
 * duration, price, renewal flag and sp_type. The body declares the status fields that only Gson
 * fills. It nests the matching paid record and an Address, and both are parsed with the same Gson
 * rules.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * This class represents a [Subscription] of a [EvtarioPassPlan].
 */
class EvtarioPassSubscription internal constructor(
  @field:SerializedName("user_id")
  private val userId: Int? = null,
  @field:SerializedName("level")
  private val level: String? = null,
  @field:SerializedName("duration")
  val duration: Int? = null,
  @field:SerializedName("price")
  val price: Float? = null,
  @field:SerializedName("is_renewable")
  val isRenewable: Boolean? = null,
  @field:SerializedName("sp_type")
  private val spType: String? = null,
) : Serializable {

  /**
   * These fields have no constructor parameter, so they stay null on instances built in code and
   * get values only when Gson fills them from JSON.
   */
  @field:SerializedName("id")
  val id: Int? = null

  @field:SerializedName("started_at")
  val startedAt: String? = null

  /**
   * started_at, finished_at and renewal_cancellable_until are kept as raw strings, and nothing
   * here compares them.
   */
  @field:SerializedName("finished_at")
  val finishedAt: String? = null

  @field:SerializedName("active_until_text")
  private val activeUntil: String? = null

  @field:SerializedName("human_week_days_period")
  private val weekDaysPeriod: String? = null

  @field:SerializedName("state")
  private val state: String? = null

  @field:SerializedName("zone_id")
  private val zoneId: Int? = null

  @field:SerializedName("marketing_zone")
  val marketingZone: String? = null

  @field:SerializedName("needs_renew")
  private val needsRenew: Boolean? = null

  @field:SerializedName("renewal_cancellable_until")
  val renewalCancellableUntil: String? = null

  @field:SerializedName("duration_text")
  private val durationText: String? = null

  @field:SerializedName("state_for_user")
  private val stateForUser: String? = null

  /**
   * A missing or null address key leaves this null.
   */
  @field:SerializedName("address")
  private val address: Address? = null

  /**
   * The paid part of this subscription; it is null when the server sends none.
   */
  @field:SerializedName("paid_subscription")
  val paidSubscription: EvtarioPassPaidSubscriptionResponse? = null
}
