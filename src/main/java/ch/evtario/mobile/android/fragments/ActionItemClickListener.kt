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

/**
 * kind picks the branch and the runtime types of owner and data. Any unlisted kind is treated as a
 * search product tap.
 */
class ActionItemClickListener(
    private val kind: Int,
    private val owner: Any,
    private val data: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as PaymentFragment
                val bindings = data as TipsBinding
                // Hides the card and focuses the input before showSoftInput, which acts on the
                // view that currently has focus.
                ViewUtils.setVisibleOrGone(
                    (fragment.binding!! as CheckoutBinding).card,
                    false,
                )
                (fragment.binding!! as CheckoutBinding).input.requestFocus()
                val imm =
                    fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    (fragment.binding!! as CheckoutBinding).input,
                    InputMethodManager.SHOW_IMPLICIT,
                )
                val flowSharedPreferences = fragment.preferenceFlow
                // preference for "custom_tips_value"
                val customTipsPreference = com.lorrivio.flow.preferences.b_2(
                    flowSharedPreferences.c,
                    flowSharedPreferences.a,
                    flowSharedPreferences.b,
                )
                // Each tap launches another collector in the fragment scope.
                fragment.scope.launch {
                    observeCustomTipsValue(customTipsPreference, fragment, bindings)
                }
            }

            1 -> {
                val changeZoneDialog = owner as ChangeZoneDialog
                val link = data as String
                changeZoneDialog.openDetailsLink(link)
            }

            2 -> {
                val adapter = owner as DiscoveryProductsAdapter
                val product = data as Product
                // The details fragment is added over main_content rather than replacing it, and
                // the back stack entry lets back remove it again.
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
                adapter.onPlanClick(plan)
            }

            else -> {
                val adapter = owner as SearchProductsAdapter
                val product = data as Product
                adapter.openProductDetails(product.id)
            }
        }
    }
}
