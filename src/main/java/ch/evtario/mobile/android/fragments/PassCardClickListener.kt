package ch.evtario.mobile.android.fragments

import android.icu.text.SimpleDateFormat
import android.view.View
import ch.evtario.mobile.android.api.EvtarioPassSubscription
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.ui.profile.CancelPassDialog
import ch.evtario.mobile.android.ui.profile.ProfileConfirmDialog
import ch.evtario.mobile.android.utils.TaxonListAdapter
import app.binding.TipsBinding
import java.math.BigDecimal
import java.util.Date
import java.util.Locale

/**
 * action picks the branch and how subject and target are cast; a mismatched pairing throws
 * ClassCastException on click.
 */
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
                try {
                    val formatter = SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()
                    )
                    val cancellableDate = formatter.parse(subscription.renewalCancellableUntil)
                    // Before the cancellable-until time the cancel dialog opens; from that moment
                    // on the confirm dialog is shown instead.
                    if (Date().compareTo(cancellableDate) < 0) {
                        CancelPassDialog(fragment.onCancelSubscription).t0(fragment.r(), "cancel_pass_dialog")
                    } else {
                        ProfileConfirmDialog().t0(fragment.r(), "hours_dialog")
                    }
                } catch (e: Exception) {
                    // If the date cannot be parsed, cancelling is still offered.
                    CancelPassDialog(fragment.onCancelSubscription).t0(fragment.r(), "cancel_pass_dialog")
                }
            }
            1 -> {
                val fragment = subject as PaymentFragment
                val binding = target as TipsBinding
                // The value 2 goes with the second tip card and its text.
                fragment.setNewCourierTipValue(binding.tipsCard2, binding.tipsText2, 2f)
            }
            2 -> {
                val fragment = subject as ProductDetailsFragment
                // target must be the surcharge amount as a BigDecimal.
                fragment.setSurcharge(target as BigDecimal, true)
            }
            else -> {
                val listAdapter = subject as TaxonListAdapter
                val taxon = target as Taxon
                listAdapter.onTaxonClick.invoke(taxon)
            }
        }
    }
}
