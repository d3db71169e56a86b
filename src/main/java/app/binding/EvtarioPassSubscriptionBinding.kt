package app.binding

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding

/**
 * The views of R.layout.fragment_evtario_pass_subscription (built by
 * EvtarioPassSubscriptionBindingInflater), under the names the pass screen uses for them.
 */
class EvtarioPassSubscriptionBinding(
    private val rootView: NestedScrollView,
    summary: SummaryBinding,
    info: InfoBinding,
    val scroll: NestedScrollView,
    header: ImageTextBinding,
    plans: ActionListBinding,
    val thankYou: LinearFormBinding,
    /** The active pass's benefits (active_block's benefits_block). */
    val benefits: DeliveryBenefitBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** active_block: the active pass's plan, dates and the cancel and reactivate actions. */
    val detailsView = Details(summary)

    /** active_header_block: the active pass's plan name and prices, or its reactivation note. */
    val pricesView = Prices(info)

    /** subscription_header: the banner over the plans, or the thank-you banner once bought. */
    val subscriptionHeader = Header(header)

    /** subscriptions_block: the plans to choose from and the button that buys the chosen one. */
    val planSelection = Plans(plans)

    class Details(b: SummaryBinding) {
        val root = b.rootView
        val cancelSubscription = b.nameLabel
        val cancelSubscriptionConditions = b.priceLabel
        val editDetails = b.quantityLabel
        val nextPayment = b.totalLabel
        val paymentPlanText = b.taxLabel
        val reactivatePassButton = b.submitButton
        val paymentPlanTitle = b.hintLabel
        val subscriptionModelCancelled = b.noteLabel
        val startDate = b.footerLabel
    }

    class Prices(b: InfoBinding) {
        val root = b.rootView
        val yearPrice = b.title
        val passData = b.body
        val subscriptionTitle = b.primaryText
        val monthPrice = b.secondaryText
        val reactivateText = b.tertiaryText
    }

    class Header(b: ImageTextBinding) {
        val root = b.rootView
        val banner = b.icon
        val text = b.label
    }

    class Plans(b: ActionListBinding) {
        val root = b.rootView
        val plansList = b.list
        val subscribeButton = b.actionButton
    }
}
