/*
 * Request body that sends a Subscription under the JSON key subscription.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class EvtarioPassPaidSubscriptionBody internal constructor(
  @field:SerializedName("subscription")
  private val subscription: Subscription
) : Serializable
