package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * This class represents a Evtario Pass plan.
 */
class EvtarioPassPlan internal constructor() : Serializable {
  /**
   * The property is named basic but is tagged "level".
   */
  @b_2("level")
  private val basic: String? = null

  @b_2("description")
  private val description: String? = null

  @b_2("duration")
  val duration: Int? = null

  /**
   * User-facing localized plan name
   */
  var localName: String? = null

  /**
   * Per-month price
   */
  @b_2("monthly")
  val monthly: String? = null

  @b_2("smart_pass_code")
  private val smartPassCode: String? = null

  @b_2("strikeout_monthly")
  private val strikeoutMonthly: String? = null

  @b_2("strikeout_total")
  private val strikeoutTotal: String? = null

  /**
   * Total price
   */
  @b_2("total")
  val total: String? = null

  @b_2("type")
  private val type: String? = null

  @b_2("week_days")
  private val weekDays: List<Int>? = null

  @b_2("human_week_days_period")
  private val weekDaysPeriod: String? = null
}
