package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * This class represents a [Subscription] of a [EvtarioPassPlan].
 */
class EvtarioPassSubscription internal constructor(
  @field:b_2("user_id")
  private val userId: Int? = null,
  @field:b_2("level")
  private val level: String? = null,
  @field:b_2("duration")
  val duration: Int? = null,
  @field:b_2("price")
  val price: Float? = null,
  @field:b_2("is_renewable")
  val isRenewable: Boolean? = null,
  @field:b_2("sp_type")
  private val spType: String? = null,
) : Serializable {

  /**
   * These vals start at null and have no setter, so Kotlin code in this class never assigns them.
   */
  @field:b_2("id")
  val id: Int? = null

  @field:b_2("started_at")
  val startedAt: String? = null

  @field:b_2("finished_at")
  val finishedAt: String? = null

  @field:b_2("active_until_text")
  private val activeUntil: String? = null

  @field:b_2("human_week_days_period")
  private val weekDaysPeriod: String? = null

  @field:b_2("state")
  private val state: String? = null

  @field:b_2("zone_id")
  private val zoneId: Int? = null

  @field:b_2("marketing_zone")
  val marketingZone: String? = null

  @field:b_2("needs_renew")
  private val needsRenew: Boolean? = null

  @field:b_2("renewal_cancellable_until")
  val renewalCancellableUntil: String? = null

  @field:b_2("duration_text")
  private val durationText: String? = null

  @field:b_2("state_for_user")
  private val stateForUser: String? = null

  @field:b_2("address")
  private val address: Address? = null

  /**
   * Nested paid-subscription record. It is null when absent, like every field here.
   */
  @field:b_2("paid_subscription")
  val paidSubscription: EvtarioPassPaidSubscriptionResponse? = null
}
