package app.payment.ui2

import android.os.Bundle
import android.view.View
import app.transaction.PaymentMethodAdapter
import resources.StringResourceIds

/**
 * Lists every method the transaction offers, the card types as one row; a row's tap chooses its
 * method.
 */
internal class PaymentMethodSelectionFragment : MethodSelectionFragment() {

    override val backEnabled = true

    override val titleResId: Int
        get() = StringResourceIds.datatrans_sdk_new_method_selection_title

    override fun createAdapter() = PaymentMethodAdapter(buildItems(googlePayHidden))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(RecyclerLayoutListener())
    }
}
