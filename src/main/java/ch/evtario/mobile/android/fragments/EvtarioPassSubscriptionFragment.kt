package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.View
import app.binding.EvtarioPassSubscriptionBinding
import app.crash.CrashReporter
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
import ch.evtario.mobile.android.ui.profile.EvtarioPassSubscriptionAdapter
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class EvtarioPassSubscriptionFragment : BaseFragment(EvtarioPassSubscriptionBinding::inflate), TransactionListener {

    companion object {
        const val NO_VALUE = 0

        /**
         * Declared in the companion so these extensions can reach the fragment's private members.
         */
        fun EvtarioPassSubscriptionFragment.onCancelSubscriptionClick() {
            scope.launch {
                cancelSubscription()
            }
        }

        fun EvtarioPassSubscriptionFragment.onReactivateClick() = onReactivateButtonClick.invoke()

        fun EvtarioPassSubscriptionFragment.onCreateSubscriptionClick() {
            // Does nothing when no plan is selected, so no loading indicator is shown without a
            // request behind it.
            selectedPlan?.let {
                // Shown before the coroutine starts, so the indicator appears at once on tap.
                showLoading(true)
                scope.launch {
                    createEvtarioPassSubscription()
                }
            }
        }
    }

    private var plans: List<EvtarioPassPlan>? = null
    private var selectedPlan: EvtarioPassPlan? = null
    private var pendingPlanId: Int? = null
    /**
     * notifyDataSetChanged rebinds every row against the new activeItem, not only the tapped one.
     */
    private val onPlanItemClicked: (EvtarioPassPlan) -> Unit = { item ->
        selectedPlan = item
        binding.planSelection.plansList.adapter?.let {
            (it as EvtarioPassSubscriptionAdapter).apply {
                activeItem = item
                notifyDataSetChanged()
            }
        }
    }
    private var activeSubscription: EvtarioPassSubscription? = null
    private var zipCodes: List<ZipCode>? = null

    /**
     * Throws if bindingHolder is null, so read it only while the view exists.
     */
    private val binding: EvtarioPassSubscriptionBinding
        get() = bindingHolder!! as EvtarioPassSubscriptionBinding

    private val onCancelSubscription: () -> Unit = {
        scope.launch {
            cancelSubscription()
        }
    }

    private val onReactivateButtonClick: () -> Unit = {
        scope.launch {
            reactivateSubscription()
        }
    }

    private val viewModel: ProfileViewModel by viewModel()

    /**
     * Suspends to read the profile. The plan total goes in twice as a Float, at subscription level
     * and in the source parameters. Duration and amount are null when no plan is selected.
     */
    private suspend fun getPaidSubscriptionBody() = EvtarioPassPaidSubscriptionBody(
        Subscription(
            sourceParameters = viewModel.profileRepository.getProfile().run {
                SourceParameters(
                    EvtarioPassSubscription(
                        id = id.toInt(),
                        typeSlug = "basic",
                        duration = selectedPlan?.duration,
                        amount = selectedPlan?.total?.toFloat(),
                        productSlug = "farmypass",
                    ), isEvtarioPass = true
                )
            },
            amount = selectedPlan?.total?.toFloat(),
        )
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set without waiting for this check to finish.
        scope.launch {
            checkIfUserHaveActiveSubscriptions()
        }
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.planSelection.subscribeButton.setOnClickListener { onCreateSubscriptionClick() }
        binding.subscriptionDetails.cancelSubscriptionButton.setOnClickListener { onCancelSubscriptionClick() }
    }

    override fun onTransactionCancel() {
        super.onTransactionCancel()
    }

    override fun onTransactionError(exception: TransactionException) {
        showErrorDialog(getString(R.string.problems_with_payment))
        CrashReporter.instance().report(exception)
    }

    /**
     * Re-queries status after payment rather than assuming the subscription is active.
     */
    override fun onTransactionSuccess(result: TransactionSuccess) {
        scope.launch {
            checkSubscriptionStatus()
        }
    }
}
