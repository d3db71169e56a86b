/*
 * Dispatches a view click by the integer kind fixed at construction: the owner and data are cast
 * to the types that kind expects, and one method is called on the owner. Kinds 0 to 3 each have
 * their own branch, and any other value falls to the search-adapter branch. The casts are checked
 * only when a click happens, so a kind paired with the wrong owner or data compiles and constructs
 * fine but throws ClassCastException on the first click.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.binding.CheckoutBinding
import app.binding.TipsBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.EvtarioPassPlan
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.ui.ChangeZoneDialog
import ch.evtario.mobile.android.ui.discovery.DiscoveryProductsAdapter
import ch.evtario.mobile.android.ui.profile.EvtarioPassSubscriptionAdapter
import ch.evtario.mobile.android.ui.search.SearchProductsAdapter
import kotlinx.coroutines.launch
import ahoy.ViewUtils

class ActionItemClickListener(
    private val kind: Int,
    private val owner: Any,
    private val data: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (owner as PaymentFragment).showCustomTipInput(data as TipsBinding)

            1 -> {
                val changeZoneDialog = owner as ChangeZoneDialog
                val link = data as String
                changeZoneDialog.openDetailsLink(link)
            }

            2 -> {
                val adapter = owner as DiscoveryProductsAdapter
                val product = data as Product
                // Adds the details fragment over main_content instead of replacing the current
                // one. The back-stack entry lets Back remove it and show the discovery list again.
                adapter.fragmentManager.beginTransaction()
                    .add(
                        R.id.main_content,
                        ProductDetailsFragment.newInstance(product.id, "discovery"),
                    )
                    .addToBackStack("")
                    .commit()
            }

            3 -> {
                val adapter = owner as EvtarioPassSubscriptionAdapter
                val plan = data as EvtarioPassPlan
                adapter.onPlanItemClicked(plan)
            }

            else -> {
                val adapter = owner as SearchProductsAdapter
                val product = data as Product
                adapter.openProductDetails(product.id)
            }
        }
    }
}
