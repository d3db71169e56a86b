package ch.evtario.mobile.android.fragments

import com.bumptech.glide.Glide
import databinding.FragmentFarmyPassSubscriptionBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ahoy.DateUtils
import utils.setVisibleOrGone
import java.util.Calendar

/**
 * Polls until the state is "active". Each check waits two seconds, and any other state relaunches
 * this function in fragmentScope.
 */
suspend fun EvtarioPassSubscriptionFragment.checkSubscriptionStatus() {
  loadingState.loading.emit(true)

  delay(2000L)
  val api = profileViewModel.profileRepository.api
  // A null subscriptionId is sent as 0.
  val response = api.checkSubscriptionStatusAsync(subscriptionId ?: 0).await()
  if (response.state != "active") {
    // Not active yet: poll again in a new coroutine
    fragmentScope.launch { checkSubscriptionStatus() }
    return
  }

  // Loading stays on across every retry and is cleared only once the subscription is active.
  loadingState.loading.emit(false)

  val binding = binding as FragmentFarmyPassSubscriptionBinding
  binding.subscriptionHeader.subscriptionHeaderText.setVisibleOrGone(true)
  preferences.getBoolean("has_active_subscription", false).set(true)
  Glide.with(requireContext()).load(ch.evtario.mobile.android.R.drawable.evtario_pass_thankyou_banner).error(ch.evtario.mobile.android.R.drawable.catalog_item_placeholder).into(binding.subscriptionHeader.bannerImage)

  binding.subscriptionConfirmation.root.setVisibleOrGone(true)
  binding.subscriptionDetails.root.setVisibleOrGone(false)
  binding.scrollView.scrollTo(0, 0)

  // Only 12 and 6 pick the annual or semi-annual text; any other duration, or no plan, shows
  // monthly.
  binding.subscriptionDetails.paymentPlanText.text = when (selectedPlan?.duration) {
    12 -> requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_annual_payment_plan)
    6 -> requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_semi_annual_payment_plan)
    else -> requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_monthly_payment_plan)
  }

  val fromPlan = requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_plan_per_month, selectedPlan?.monthly)

  val totalPlan = when (selectedPlan?.duration) {
    12 -> "; " + requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_build_annually, selectedPlan?.total.toString())
    6 -> "; " + requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_build_semi_annually, selectedPlan?.total.toString())
    else -> ""
  }

  binding.subscriptionDetails.planPriceText.text = fromPlan + totalPlan

  val c = Calendar.getInstance()
  val today = c.time
  // Next payment is one month ahead whatever the plan duration. Calendar clamps the day, so 31
  // January gives the last day of February.
  c.add(Calendar.MONTH, +1)
  val dateNextTimePayment = c.time

  binding.subscriptionDetails.subscriptionStartText.text = requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_subscription_start, DateUtils.dateFormat.format(today))
  binding.subscriptionDetails.nextPaymentText.text = requireContext().getString(ch.evtario.mobile.android.R.string.evtario_pass_next_payment, DateUtils.dateFormat.format(dateNextTimePayment))
}
