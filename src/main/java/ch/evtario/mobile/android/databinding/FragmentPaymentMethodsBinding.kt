/*
 * Binds the payment methods screen: a list of credit cards and a separate warning view, both found
 * once when the layout is inflated.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R

/** The views of R.layout.fragment_payment_methods, as view binding gives them. */
class FragmentPaymentMethodsBinding private constructor(
    private val rootView: View,
    val profilePaymentMethodsInfoCreditCards: RecyclerView,
    val profilePaymentMethodsNoCardsWarning: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPaymentMethodsBinding {
            val root = inflater.inflate(R.layout.fragment_payment_methods, parent, attachToParent)
            val cards = root.findViewById<RecyclerView>(R.id.profile_payment_methods_info_credit_cards)!!
            // The cards list gets a vertical LinearLayoutManager here. Without one, a RecyclerView
            // shows no items.
            cards.layoutManager = LinearLayoutManager(root.context)
            // The warning is typed only as View, so callers can toggle its visibility or listeners
            // but need a cast for anything more specific.
            return FragmentPaymentMethodsBinding(root, cards, root.findViewById(R.id.profile_payment_methods_no_cards_warning)!!)
        }
    }
}
