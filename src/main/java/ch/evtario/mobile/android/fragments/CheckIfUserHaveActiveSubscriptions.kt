/*
 * Loads the pass plans and the user's subscription status, saves that status to preferences, and
 * then either fills the subscription screen for an active subscription or hands off to
 * getEvtarioPassPlansData(). The function writes the fragment's plans, activeSubscription and
 * subscriptionId fields. Its two network calls run one after the other. The fragment's
 * bindingHolder must already hold an EvtarioPassSubscriptionBinding before the active branch runs.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import app.binding.EvtarioPassSubscriptionBinding
import java.text.DecimalFormat
import ahoy.convertIsoToDotDate
import ahoy.setVisibleOrGone

/**
 * Loading is switched on here but switched off only in the active-subscription branch. Otherwise
 * getEvtarioPassPlansData() takes over the plans flow.
 */
internal suspend fun EvtarioPassSubscriptionFragment.checkIfUserHaveActiveSubscriptions() {
    onLoadingChanged(true)
    // Plans are fetched before the status check, so the plans field is set on both branches.
    plans = viewModel.repository.api.getAvailableEvtarioPassPlansAsync().await()
    val activeSubscription =
        viewModel.repository.api.checkSmartPassSubscriptionAsync().await()
    // A null flag from the response counts as no active subscription.
    val hasActiveSubscription = activeSubscription.hasActiveSubscription ?: false
    // Saves the result under "has_active_subscription", with false as the default on read.
    preferences.getBoolean("has_active_subscription", false).set(hasActiveSubscription)
    if (hasActiveSubscription) {
        // Only the first subscription is shown, and first() needs a non-empty list whenever the
        // flag is true.
        val subscription = activeSubscription.subscriptions.first()
        this.activeSubscription = subscription
        // This stays null when the subscription has no paidSubscription.
        subscriptionId = subscription.paidSubscription?.id
        (bindingHolder!! as EvtarioPassSubscriptionBinding)
            .apply {
                // Both root views are hidden here, and nothing in this function makes them visible
                // again.
                pricesView.root.setVisibleOrGone(false)
                detailsView.root.setVisibleOrGone(false)
                // Only zone "C" replaces the benefit text; other zones keep whatever the layout
                // already shows.
                if (subscription.marketingZone == "C") {
                    benefits.benefit.setText(requireContext().getString(R.string.evtario_pass_benefits_delivery_C))
                }

                // The pattern caps the output at two decimals and the minimum forces two, so 12.5
                // becomes "12.50" and 120 becomes "120.00".
                val decimalFormat = DecimalFormat("#.##")
                decimalFormat.minimumFractionDigits = 2
                // The monthly figure is the total price divided by duration, with a missing
                // duration treated as 1; for example, 90 over 6 gives 15, shown as "15.00".
                val monthPrice =
                    subscription.price?.div(subscription.duration ?: 1)
                val monthlyPrice = decimalFormat.format(monthPrice)
                // This is the full subscription price whatever the duration, so a 6-month plan
                // shows its whole 6-month total here.
                val yearlyPrice = decimalFormat.format(subscription.price)

                pricesView.monthPrice.text = requireContext().getString(
                    R.string.evtario_pass_plan_per_month,
                    monthlyPrice
                )
                pricesView.yearPrice.text = requireContext().getString(
                    R.string.evtario_pass_plan_per_year,
                    yearlyPrice,
                    subscription.duration.toString()
                )

                // 12 selects the annual texts and 6 the semi-annual ones; every other value, null
                // included, falls to the monthly texts.
                when (subscription.duration) {
                    12 -> {
                        pricesView.subscriptionTitle.text =
                            requireContext().getString(R.string.evtario_pass_annual_plan)

                        detailsView.paymentPlanTitle.text =
                            requireContext().getString(R.string.evtario_pass_annual_payment_plan)

                        // This reuses the month text set above, so that assignment must run first.
                        detailsView.paymentPlanText.text =
                            "${pricesView.monthPrice.text}; ${
                                requireContext().getString(
                                    R.string.evtario_pass_build_annually,
                                    yearlyPrice
                                )
                            }"
                    }
                    6 -> {
                        pricesView.subscriptionTitle.text =
                            requireContext().getString(R.string.evtario_pass_semi_annual_plan)

                        detailsView.paymentPlanTitle.text =
                            requireContext().getString(R.string.evtario_pass_semi_annual_payment_plan)

                        detailsView.paymentPlanText.text =
                            "${pricesView.monthPrice.text}; ${
                                requireContext().getString(
                                    R.string.evtario_pass_build_semi_annually,
                                    yearlyPrice
                                )
                            }"
                    }
                    else -> {
                        pricesView.subscriptionTitle.text =
                            requireContext().getString(R.string.evtario_pass_monthly_plan)

                        // This overwrites the per-period yearPrice text set before the when.
                        pricesView.yearPrice.text =
                            requireContext().getString(R.string.evtario_pass_monthly_plan_is_billed)

                        detailsView.paymentPlanTitle.text =
                            requireContext().getString(R.string.evtario_pass_monthly_payment_plan)
                        detailsView.paymentPlanText.text = pricesView.monthPrice.text
                    }
                }

                // Every "-" in the whole formatted string becomes ".", not only those in the date.
                detailsView.startDate.text = requireContext().getString(
                    R.string.evtario_pass_subscription_start,
                    subscription.startedAt?.convertIsoToDotDate()
                ).replace("-", ".")

                detailsView.nextPayment.text = requireContext().getString(
                    R.string.evtario_pass_next_payment,
                    subscription.finishedAt?.convertIsoToDotDate()
                ).replace("-", ".")

                // Only an explicit false enters this branch; a null isRenewable takes the else
                // branch. These assignments overwrite the start date, plan text and next-payment
                // text set above.
                if (subscription.isRenewable == false) {
                    pricesView.reactivateText.setVisibleOrGone(false)
                    detailsView.reactivatePassButton.setVisibleOrGone(false)
                    detailsView.subscriptionModelCancelled.setVisibleOrGone(false)
                    detailsView.cancelSubscription.setVisibleOrGone(true)
                    detailsView.cancelSubscriptionConditions.setVisibleOrGone(true)
                    detailsView.editDetails.setVisibleOrGone(true)
                    detailsView.startDate.text = requireContext().getString(
                        R.string.evtario_pass_subscription_ends,
                        subscription.finishedAt?.convertIsoToDotDate()
                    )
                        .replace("-", ".")
                    detailsView.paymentPlanText.text =
                        requireContext().getString(R.string.evtario_pass_no_payment_plan)
                    detailsView.nextPayment.text = "-"
                } else {
                    pricesView.passData.setVisibleOrGone(false)
                }
                // The shared listeners' branches for this screen (MultiActionClickListener 3,
                // ViewActionClickListener 4), which wait with their other screens.
                detailsView.reactivatePassButton.setOnClickListener {
                    // The with block puts onReactivateClick, a member extension of the companion,
                    // into scope, and the label targets the fragment rather than the binding
                    // receiver of apply.
                    with(EvtarioPassSubscriptionFragment) { this@checkIfUserHaveActiveSubscriptions.onReactivateClick() }
                }
                detailsView.editDetails.setOnClickListener { onEditDetailsClick() }
                detailsView.cancelSubscription.setOnClickListener(PassCardClickListener(0, subscription, this@checkIfUserHaveActiveSubscriptions))
            }
        // Loading is switched off only after every view in the binding has been filled.
        onLoadingChanged(false)
    } else {
        getEvtarioPassPlansData()
    }
}
