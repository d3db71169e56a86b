package ch.evtario.mobile.android.ui.discovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonListBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivityViewModel
import ch.evtario.mobile.android.ui.orders.OrdersViewModel
import ch.evtario.mobile.android.view.LoadingButton
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ch.evtario.mobile.android.ui.discovery.goToCart as emitGoToCart
import ch.evtario.mobile.android.ui.discovery.showProgressIcon

/**
 * The home screen's orders: the signed-in user's orders as cards (upcoming, then past, then
 * canceled; OrdersListCollector), a card's repeat button copying the order into the cart, which
 * then opens. Written from its callers: the home screen's repeat-order button opens it
 * (PaymentClickListener's branch 9, DiscoveryFragment.openOrdersDialog), OrdersListCollector and
 * the DiscoveryOrdersDialog* extensions read its members, and the close button dismisses it
 * (FragmentActionClickListener's branch 8).
 */
class DiscoveryOrdersDialog : DialogFragment() {

    var binding: ButtonListBinding? = null

    val ordersViewModel: OrdersViewModel by ordersViewModel()
    val mainActivityViewModel: MainActivityViewModel by mainActivityViewModel()

    /** The repeat's callbacks run after the dialog closed, so they use a scope of their own. */
    private val callbackScope = CoroutineScope(Dispatchers.Main + DiscoveryOrdersExceptionHandler(CoroutineExceptionHandler))

    /** After a repeat: the cart, reloaded, opens. */
    val goToCart: () -> Unit = { callbackScope.launch { emitGoToCart() } }

    /** While a repeat runs: the whole-screen progress. */
    val koinLazy: () -> Unit = { callbackScope.launch { showProgressIcon() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_discovery_orders, container, false) as FrameLayout
        binding = ButtonListBinding(
            root,
            root.findViewById<LoadingButton>(R.id.discovery_orders_close),
            root.findViewById<RecyclerView>(R.id.discovery_orders_list),
            root.findViewById<CardView>(R.id.discovery_orders_loading),
            root.findViewById(R.id.discovery_orders_empty),
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made while the dialog is attached: the callbacks use it once it is gone.
        mainActivityViewModel
        binding!!.button.setOnClickListener { dialog?.dismiss() }
        viewLifecycleOwner.lifecycleScope.launch(DiscoveryOrdersExceptionHandler(CoroutineExceptionHandler)) { getOrdersList() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
