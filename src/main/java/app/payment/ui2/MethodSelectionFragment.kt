package app.payment.ui2

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.payment.sheet.PaymentEvent
import app.transaction.PaymentMethodAdapter
import app.transaction.PaymentMethodItem
import app.transaction.PaymentMethodsViewModel

/**
 * Base for method lists. Subclasses supply the adapter, the title and whether back is allowed.
 */
internal abstract class MethodSelectionFragment : Fragment() {
    protected val parentViewModel: PaymentMethodsViewModel by activityViewModels()

    protected val parentPaymentEvent: PaymentEvent by activityViewModels()

    lateinit var adapter: PaymentMethodAdapter

    lateinit var recyclerView: View

    /**
     * Evaluated once on first access, so a later change to googlePayConfig is not seen.
     */
    private val googlePayHidden: Boolean by lazy {
        parentViewModel.transactionModel.paymentMethodConfig.googlePayConfig == null
    }

    abstract val backEnabled: Boolean

    abstract val titleResId: Int

    private fun buildItems(googlePayHidden: Boolean): List<PaymentMethodItem> {
        return parentViewModel.buildPaymentItems(
            paymentMethodTypes = parentViewModel.transactionModel.paymentMethodTypes,
            googlePayHidden = googlePayHidden
        )
    }

    abstract fun createAdapter(): PaymentMethodAdapter

    // Refreshes the adapter items once after the list has been laid out, then unregisters itself.
    inner class RecyclerLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val items = buildItems(googlePayHidden)
            // The second argument is the inverse of the hidden flag, so true means Google Pay is
            // shown.
            adapter.update(items, !googlePayHidden)
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
