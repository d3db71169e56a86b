/*
 * Gives subclasses a shared list screen for choosing a payment method. onCreateView inflates the
 * common layout. onViewCreated then sets the title from titleResId, gets the adapter from the
 * subclass through createAdapter and attaches it to a RecyclerView with a vertical
 * LinearLayoutManager. Both view models come from activityViewModels, so fragments in the same
 * activity share one PaymentMethodsViewModel and one PaymentEvent.
 */
package app.payment.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.payment.sheet.PaymentEvent
import app.transaction.PaymentMethodAdapter
import app.transaction.SelectableItem
import app.transaction.PaymentMethodsViewModel
import ch.evtario.mobile.android.R

internal abstract class MethodSelectionFragment : Fragment() {
    protected val parentViewModel: PaymentMethodsViewModel by activityViewModels()

    protected val parentPaymentEvent: PaymentEvent by activityViewModels()

    lateinit var adapter: PaymentMethodAdapter

    lateinit var recyclerView: View

    /**
     * Computed on first access and then cached, so a later change to googlePayConfig is not seen.
     * Google Pay counts as hidden whenever no config is set.
     */
    protected val googlePayHidden: Boolean by lazy {
        parentViewModel.transactionModel.paymentSettings.googlePayConfig == null
    }

    abstract val backEnabled: Boolean

    abstract val titleResId: Int

    /**
     * Passes the inverted flag because buildPaymentItems asks whether to show the button, not
     * whether to hide it.
     */
    protected fun buildItems(googlePayHidden: Boolean): List<SelectableItem> {
        return parentViewModel.buildPaymentItems(
            paymentMethods = parentViewModel.transactionModel.paymentMethodTypes,
            showGooglePayButton = !googlePayHidden
        )
    }

    abstract fun createAdapter(): PaymentMethodAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dtpl_method_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.dtpl_method_title).setText(titleResId)
        // adapter and recyclerView are lateinit, so reading them before this point throws
        // UninitializedPropertyAccessException.
        adapter = createAdapter()
        recyclerView = view.findViewById<RecyclerView>(R.id.dtpl_method_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
    }

    // Refreshes the adapter items once after the list has been laid out, then unregisters itself.
    inner class RecyclerLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val items = buildItems(googlePayHidden)
            adapter.update(items, !googlePayHidden)
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
