/*
 * Routes a click by the integer kind to a payment tip, producer map, donation, taxon or sort-group
 * action, casting the nullable owner and data to what that branch expects. The roles of the two
 * arguments are not the same in every branch: in kind 1 the fragment is passed as data and the
 * supplier as owner. In kind 3 the taxon is the owner and the adapter is the data.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import android.view.ViewGroup
import app.binding.TipsBinding
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.ui.profile.DonationsAdapter
import ch.evtario.mobile.android.utils.ThirdLevelHeaderAdapter
import ch.evtario.mobile.android.view.SortingPanelView
import evtario.model.DonationInfo

class FragmentActionClickListener(
    private val kind: Int,
    private val owner: Any?,
    private val data: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as PaymentFragment
                val bindings = data as TipsBinding
                // This listener always picks the first tip option: card 1, text 1 and value 1.
                fragment.setNewCourierTipValue(bindings.tipsCard1, bindings.tipsText1, 1F)
            }

            1 -> {
                (data as ProducerDetailsFragment).openMap(owner as Supplier)
            }

            2 -> {
                val adapter = owner as DonationsAdapter
                val donationInfo = data as DonationInfo
                // A donation with no social project sends id 0 to the adapter.
                adapter.donateButtonClicked(donationInfo.socialProject?.id ?: 0)
            }

            3 -> {
                val taxon = owner as Taxon?
                val adapter = data as ThirdLevelHeaderAdapter
                // A null taxon turns the click into a no-op. Otherwise the selection is applied
                // before the dismiss callback runs.
                if (taxon != null) {
                    adapter.onTaxonSelected(taxon)
                    adapter.onSubtaxonDialogDismissed()
                }
            }

            else -> (owner as SortingPanelView).onSortGroupClicked(data as ViewGroup)
        }
    }
}
