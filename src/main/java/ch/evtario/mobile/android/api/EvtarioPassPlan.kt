/*
 * Describes one pass plan as the server sends it, with prices such as monthly, total and the
 * strikeout amounts kept as strings. localName is the only var and has no SerializedName, so it
 * can be assigned after parsing.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * This class represents a Evtario Pass plan.
 */
class EvtarioPassPlan internal constructor() : Serializable {
  /**
   * The JSON key level is stored in the field named basic.
   */
  @SerializedName("level")
  private val basic: String? = null

  @SerializedName("description")
  private val description: String? = null

  @SerializedName("duration")
  val duration: Int? = null

  /**
   * User-facing localized plan name
   */
  var localName: String? = null

  /**
   * Per-month price
   */
  @SerializedName("monthly")
  val monthly: String? = null

  @SerializedName("smart_pass_code")
  private val smartPassCode: String? = null

  /**
   * The strikeout prices arrive beside monthly and total, in the same string form.
   */
  @SerializedName("strikeout_monthly")
  private val strikeoutMonthly: String? = null

  @SerializedName("strikeout_total")
  private val strikeoutTotal: String? = null

  /**
   * Total price
   */
  @SerializedName("total")
  val total: String? = null

  @SerializedName("type")
  private val type: String? = null

  /**
   * week_days arrives as a list of integers, while human_week_days_period at 205 is already text.
   */
  @SerializedName("week_days")
  private val weekDays: List<Int>? = null

  @SerializedName("human_week_days_period")
  private val weekDaysPeriod: String? = null
}
