/*
 * Routes a click to a handler chosen by an integer action code, casting the untyped source and
 * target to the types that code expects. Codes 0 to 2 pass the target to a fragment or adapter
 * callback. Any other code flashes the clicked view and then schedules follow-up work on the main
 * thread. If the source or target does not match the code, the click throws ClassCastException.
 */
package ch.evtario.mobile.android.fragments

import android.os.Handler
import android.os.Looper
import android.view.View

import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.api.OrderItem
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.ui.order_details.OrderItemsAdapter
import ch.evtario.mobile.android.ui.profile.EvtarioFamilyPartnersAdapter
import ch.evtario.mobile.android.utils.SubtaxonListAdapter

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import evtario.model.EvtarioFamilyPartner

class ActionClickListener(
    val action: Int,
    val source: Any,
    val target: Any,
) : View.OnClickListener {

    // action 0: producer link, 1: order item, 2: Evtario family partner, otherwise: subtaxon
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val fragment: BaseFragment = source as ProducerDetailsFragment
                val supplierUrl = target as String
                fragment.openUrl(supplierUrl)
            }
            1 -> {
                val orderItemsAdapter = source as OrderItemsAdapter
                val orderItem = target as OrderItem
                orderItemsAdapter.onItemClick.invoke(orderItem)
            }
            2 -> {
                val evtarioFamilyPartnersAdapter = source as EvtarioFamilyPartnersAdapter
                val evtarioFamilyPartner = target as EvtarioFamilyPartner
                val onPartnerClick: (String) -> Unit = evtarioFamilyPartnersAdapter.onPartnerClick
                // A partner with a null URL still triggers the callback, which then receives an
                // empty string.
                onPartnerClick.invoke(evtarioFamilyPartner.url ?: "")
            }
            else -> {
                val taxon = source as Taxon
                val subtaxonListAdapter = target as SubtaxonListAdapter
                // The clicked view must not be null here. The 350 ms flash plays once without
                // repeating, so the task posted 200 ms later starts while the flash is still
                // running.
                YoYo.with(Techniques.Flash).duration(350L).repeat(0).playOn(view!!)
                Handler(Looper.getMainLooper())
                    .postDelayed(androidx.appcompat.app.z_2(3, taxon, subtaxonListAdapter), 200L)
            }
        }
    }
}
