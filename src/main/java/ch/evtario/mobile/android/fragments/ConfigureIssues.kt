/*
 * Applies the issues held in cartSynchronizer to the cart screen. It asks for recommendations for
 * each affected product, hands the issues to the adapter, redraws the unavailable rows, and sets
 * the surcharge, problem and availability flags before refreshing the problem views.
 */
package ch.evtario.mobile.android.fragments

import ahoy.JsonUtils

internal fun CartFragment.configureIssues() {
    JsonUtils.noOpToast("ISSUES UPDATED", requireContext())
    val yNoDelivery = cartSynchronizer?.hubIssues
    val nNoDelivery = cartSynchronizer?.holidayIssues
    yNoDelivery?.forEach {
        // A missing taxon or supplier for the product falls back to 0.
        searchRecommendations(
            it.productId,
            (it.taxonIds?.firstOrNull() ?: 0),
            "",
            taxonRelations.find { pair -> pair.first == it.productId }?.second ?: 0,
        )
    }
    nNoDelivery?.forEach {
        searchRecommendations(
            it.productId,
            (it.taxonIds?.firstOrNull() ?: 0),
            "t",
            taxonRelations.find { pair -> pair.first == it.productId }?.second ?: 0,
        )
    }
    cartProductsAdapter.issues = cartSynchronizer
    // Pending change is true if any holiday-group key contains lowercase saturday or holiday, and
    // this match is case-sensitive.
    cartProductsAdapter.hasPendingChange =
        cartProductsAdapter.issues?.holidayIssues?.any {
            it.issueKey?.contains("saturday") == true
        } ?: false
    cartProductsAdapter.hasPendingChange =
        cartProductsAdapter.hasPendingChange || cartProductsAdapter.issues?.holidayIssues?.any {
            it.issueKey?.contains("holiday") == true
        } ?: false
    cartProductsAdapter.unavailablePositions.forEach {
        cartProductsAdapter.notifyItemChanged(it)
    }
    val yes = cartSynchronizer?.hubIssues?.let {
        (cartSynchronizer != null && it.isNotEmpty())
    } ?: false
    surchargeShown = yes
    hasProblemProducts = yes
    availabilityFlags = Pair(
        yes,
        availabilityFlags.second,
    )
    cartViewModel.preferences.getBoolean("holiday_or_satrduy_issue_in_the_cart", false).set(
        nNoDelivery != null && nNoDelivery.isNotEmpty(),
    )
    // surchargeShown already equals whether hub issues exist, so the first flag ends true only
    // when the hub list is non-empty. For example, two hub issues give (true, unchanged second).
    availabilityFlags = when {
        yNoDelivery?.isNotEmpty() == true -> {
            Pair(
                true,
                availabilityFlags.second,
            )
        }
        else -> {
            Pair(
                surchargeShown,
                availabilityFlags.second,
            )
        }
    }
    updateProblemViews()
}
