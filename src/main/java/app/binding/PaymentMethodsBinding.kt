/*
 * Wraps the payment methods list and gives its recycler a layout manager as soon as the binding is
 * built.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The payment screen's list of payment methods (R.id.payment_methods). */
class PaymentMethodsBinding(
    private val rootView: LinearLayout,
    val paymentMethodsListRecyclerView: RecyclerView,
) : ViewBinding {
    init {
        // LinearLayoutManager(context) lays items out vertically and replaces any manager set
        // before.
        paymentMethodsListRecyclerView.layoutManager = LinearLayoutManager(rootView.context)
    }

    override fun getRoot(): View = rootView

    /**
     * Aliases returning the same objects as rootView and paymentMethodsListRecyclerView.
     */
    val contentLayout get() = rootView
    val recyclerView get() = paymentMethodsListRecyclerView
}
