/*
 * Dispatches a click to one of four handlers picked by action, with subject and target cast to the
 * types each branch needs: cancelling a pass subscription, setting a courier tip, updating a
 * surcharge explanation or showing a taxon.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import ch.evtario.mobile.android.api.EvtarioPassSubscription
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.utils.TaxonListAdapter
import app.binding.TipsBinding
import java.math.BigDecimal

class PassCardClickListener(
    private val action: Int,
    private val subject: Any,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val subscription = subject as EvtarioPassSubscription
                val fragment = target as EvtarioPassSubscriptionFragment
                fragment.onCancelPassClick(subscription)
            }
            1 -> {
                val fragment = subject as PaymentFragment
                val binding = target as TipsBinding
                // This branch is fixed to the second tip card and text, with the value 2f.
                fragment.setNewCourierTipValue(binding.tipsCard2, binding.tipsText2, 2f)
            }
            2 -> {
                val fragment = subject as ProductDetailsFragment
                fragment.updateSurchargeExplanation(target as BigDecimal, true)
            }
            else -> {
                // Any action other than 0, 1 or 2, negatives included, lands here.
                val listAdapter = subject as TaxonListAdapter
                val taxon = target as Taxon
                listAdapter.showTaxon.invoke(taxon)
            }
        }
    }
}
