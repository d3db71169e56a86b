/*
 * Lets the user pick an Evtario pass plan, pay for it and manage an existing pass. When the view
 * is created, the fragment launches the active-subscription check on scope and wires the subscribe
 * and cancel buttons. Plan rows report taps through onPlanItemClicked, which stores the choice
 * both here and in the list adapter. getPaidSubscriptionBody turns the selected plan and the
 * stored profile into a pay-now request body. As the payment library's TransactionListener, the
 * fragment turns a successful transaction into a status check, and an error into a message plus a
 * Crashlytics report.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.View
import app.binding.EvtarioPassSubscriptionBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ch.datatrans.payment.api.TransactionListener
import ch.datatrans.payment.api.TransactionSuccess
import ch.datatrans.payment.exception.TransactionException
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.EvtarioPassPaidSubscriptionBody
import ch.evtario.mobile.android.api.EvtarioPassPlan
import ch.evtario.mobile.android.api.EvtarioPassSubscription
import ch.evtario.mobile.android.api.SourceParameters
import ch.evtario.mobile.android.api.Subscription
import ch.evtario.mobile.android.api.ZipCode
import ch.evtario.mobile.android.ui.profile.CancelPassDialog
import ch.evtario.mobile.android.ui.profile.PassEditDialog
import ch.evtario.mobile.android.ui.profile.ProfileConfirmDialog
import ch.evtario.mobile.android.ui.profile.EvtarioPassSubscriptionAdapter
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class EvtarioPassSubscriptionFragment : BaseFragment<EvtarioPassSubscriptionBinding>(EvtarioPassSubscriptionBindingInflater), TransactionListener {

    companion object {
        const val NO_VALUE = 0

        /**
         * These are member extensions on the fragment, so the click listeners call them like its
         * own methods. Cancelling here launches cancelSubscription straight away, without the
         * dialog that onCancelPassClick shows first.
         */
        fun EvtarioPassSubscriptionFragment.onCancelSubscriptionClick() {
            scope.launch {
                cancelSubscription()
            }
        }

        fun EvtarioPassSubscriptionFragment.onReactivateClick() = onReactivateButtonClick.invoke()

        /**
         * With no plan selected the tap does nothing. Otherwise the loading indicator is shown
         * before the coroutine starts, so it is visible for the whole request.
         */
        fun EvtarioPassSubscriptionFragment.onCreateSubscriptionClick() {
            selectedPlan?.let {
                showLoading(true)
                scope.launch {
                    createEvtarioPassSubscription()
                }
            }
        }
    }

    var plans: List<EvtarioPassPlan>? = null
    var selectedPlan: EvtarioPassPlan? = null
    /** The paid subscription that the payment is for, whose state the status poll reads. */
    var subscriptionId: Int? = null
    /**
     * notifyDataSetChanged rebinds every row against the new selected plan, not only the tapped one.
     */
    val onPlanItemClicked: (EvtarioPassPlan) -> Unit = { item ->
        selectedPlan = item
        binding.planSelection.plansList.adapter?.let {
            (it as EvtarioPassSubscriptionAdapter).apply {
                // The adapter keeps its own copy of the selected plan, so both fields are set to
                // keep the list in step with what subscribing will use.
                selectedPlan = item
                notifyDataSetChanged()
            }
        }
    }
    var activeSubscription: EvtarioPassSubscription? = null
    private var zipCodes: List<ZipCode>? = null

    val onCancelSubscription: () -> Unit = {
        scope.launch {
            cancelSubscription()
        }
    }

    private val onReactivateButtonClick: () -> Unit = {
        scope.launch {
            reactivateSubscription()
        }
    }

    val viewModel: ProfileViewModel by viewModel()

    /**
     * price and defaultAmount both come from the same selectedPlan total converted to Float, so a
     * total of 49 gives 49.0 in each. With no plan selected, duration, price and amount are all
     * null. level, spType and payNow are fixed.
     */
    suspend fun getPaidSubscriptionBody() = EvtarioPassPaidSubscriptionBody(
        Subscription(
            sourceParameters = viewModel.profileRepository.getProfile().run {
                SourceParameters(
                    EvtarioPassSubscription(
                        userId = id.toInt(),
                        level = "basic",
                        duration = selectedPlan?.duration,
                        price = selectedPlan?.total?.toFloat(),
                        spType = "farmypass",
                    ), payNow = true
                )
            },
            defaultAmount = selectedPlan?.total?.toFloat(),
        )
    )

    /**
     * The check runs in a coroutine, so the buttons are wired at once and can be tapped before it
     * finishes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scope.launch {
            checkIfUserHaveActiveSubscriptions()
        }
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.planSelection.subscribeButton.setOnClickListener { onCreateSubscriptionClick() }
        binding.detailsView.cancelSubscription.setOnClickListener { onCancelSubscriptionClick() }
    }

    /** The payment sheet was closed without paying: nothing changes. */
    fun onTransactionCancel() {
    }

    /**
     * The failure is only shown and reported; selectedPlan and subscriptionId keep their values.
     */
    override fun onTransactionError(exception: TransactionException) {
        showError(this, getString(R.string.problems_with_payment))
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * The active pass's cancel (PassCardClickListener's action 0): before renewalCancellableUntil
     * the cancel dialog asks, from then on the confirm dialog says it can no longer be cancelled; a
     * date that can't be read still offers cancelling.
     */
    fun onCancelPassClick(subscription: EvtarioPassSubscription) {
        try {
            val formatter = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault())
            // A null renewalCancellableUntil throws at the !!, and text that doesn't match this
            // pattern throws in parse; both land in the catch below. The pattern carries no zone,
            // so the time is read in the device's default time zone.
            val cancellableDate = formatter.parse(subscription.renewalCancellableUntil!!)
            // compareTo below 0 means now is strictly before the deadline; at or after it, the
            // confirm dialog is shown instead.
            if (java.util.Date().compareTo(cancellableDate) < 0) {
                CancelPassDialog(onCancelSubscription).show(parentFragmentManager, "cancel_pass_dialog")
            } else {
                ProfileConfirmDialog().show(parentFragmentManager, "hours_dialog")
            }
        } catch (e: Exception) {
            CancelPassDialog(onCancelSubscription).show(parentFragmentManager, "cancel_pass_dialog")
        }
    }

    /** The active pass's "edit details" (ViewActionClickListener's action 4). */
    fun onEditDetailsClick() {
        PassEditDialog().show(parentFragmentManager, "edit_pass_dialog")
    }

    /**
     * The status check is launched only after the payment library reports success.
     */
    override fun onTransactionSuccess(result: TransactionSuccess) {
        scope.launch {
            checkSubscriptionStatus()
        }
    }
}
