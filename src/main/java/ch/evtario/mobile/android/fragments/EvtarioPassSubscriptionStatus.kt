/*
 * Polls the server until the stored subscription is active, then switches the subscription screen
 * to its confirmed state. Each check waits two seconds. A non-active state launches a fresh check,
 * so polling has no limit until the state is "active" or the scope is cancelled. On success it
 * hides the loader, sets the has_active_subscription preference, shows the thank-you banner, and
 * fills the plan title, price text and dates from selectedPlan.
 */
package ch.evtario.mobile.android.fragments

import com.bumptech.glide.Glide
import app.binding.EvtarioPassSubscriptionBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ahoy.DateUtils
import ahoy.setVisibleOrGone
import java.util.Calendar

suspend fun EvtarioPassSubscriptionFragment.checkSubscriptionStatus() {
  onLoadingChanged(true)

  delay(2000L)
  val api = viewModel.profileRepository.api
  // A null subscriptionId is sent as 0.
  val response = api.checkSubscriptionStatusAsync(subscriptionId ?: 0).await()
  if (response.state != "active") {
    // Not active yet: poll again in a new coroutine
    fragmentScope.launch { checkSubscriptionStatus() }
    return
  }

  onLoadingChanged(false)

  val binding = binding as EvtarioPassSubscriptionBinding
  binding.subscriptionHeader.text.setVisibleOrGone(true)
  preferences.getBoolean("has_active_subscription", false).set(true)
  Glide.with(requireContext()).load(ch.evtario.mobile.android.R.drawable.evtario_pass_thankyou_banner).error(ch.evtario.mobile.android.R.drawable.catalog_item_placeholder).into(binding.subscriptionHeader.banner)

  binding.planSelection.root.setVisibleOrGone(true)
  binding.detailsView.root.setVisibleOrGone(false)
  binding.scroll.scrollTo(0, 0)

  binding.detailsView.paymentPlanTitle.text = when (selectedPlan?.duration) {
    12 -> requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_annual_payment_plan)
    6 -> requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_semi_annual_payment_plan)
    else -> requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_monthly_payment_plan)
  }

  val fromPlan = requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_plan_per_month, selectedPlan?.monthly)

  // Only 12- and 6-month plans append a total, so a 6-month plan reads as the per-month text, then
  // "; " and the semi-annual total.
  val totalPlan = when (selectedPlan?.duration) {
    12 -> "; " + requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_build_annually, selectedPlan?.total.toString())
    6 -> "; " + requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_build_semi_annually, selectedPlan?.total.toString())
    else -> ""
  }

  binding.detailsView.paymentPlanText.text = fromPlan + totalPlan

  val c = Calendar.getInstance()
  // c.time returns a new Date, so today keeps its value after the add below.
  val today = c.time
  // Next payment is always one month ahead, whatever the plan duration; Calendar clamps Jan 31 to
  // the end of February.
  c.add(Calendar.MONTH, +1)
  val dateNextTimePayment = c.time

  binding.detailsView.startDate.text = requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_subscription_start, DateUtils.dateFormat.format(today))
  binding.detailsView.nextPayment.text = requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_next_payment, DateUtils.dateFormat.format(dateNextTimePayment))
}
