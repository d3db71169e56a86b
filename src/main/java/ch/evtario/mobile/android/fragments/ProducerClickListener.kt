/*
 * Handles a click whose untyped payload depends on type. For 0 the payload is a TipsBinding, and
 * the PaymentFragment sets the courier tip from its first card and text to 0.00. For any other
 * value the payload is a Supplier, and the ProducerDetailsFragment opens its catalog in a
 * coroutine.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import app.binding.TipsBinding
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.api.Supplier
import kotlinx.coroutines.launch

class ProducerClickListener(val fragment: BaseFragment<*>, val payload: Any, val type: Int)
    : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {
            0 -> {
                val paymentFragment = fragment as PaymentFragment
                val tips = payload as TipsBinding
                paymentFragment.setNewCourierTipValue(tips.tipsCard0, tips.tipsText0, 0.00f)
            }
            else -> {
                val producerFragment = fragment as ProducerDetailsFragment
                val supplier = payload as Supplier
                producerFragment.scope.launch { producerFragment.openCatalogBySupplier(supplier) }
            }
        }
    }
}
