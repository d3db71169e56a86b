/*
 * Opens a CutByHandDialog on each click. The surcharge goes in as a Double argument, and the
 * product list is handed over directly through preparedItems.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import androidx.core.os.bundleOf
import ch.evtario.mobile.android.view.CutByHandDialog
import ch.evtario.mobile.android.api.LocalCartProduct
import java.math.BigDecimal

class CutByHandClickListener(
    val fragment: CartFragment,
    products: List<LocalCartProduct?>,
    val surcharge: BigDecimal?
) : View.OnClickListener {

    val products: List<LocalCartProduct?> = products

    override fun onClick(v: View) {

        fragment.apply {
            CutByHandDialog().apply {
                // A null surcharge is sent as 0.0, so the dialog always finds the total_surcharge
                // key.
                this.arguments = (bundleOf(Pair("total_surcharge", (surcharge ?: 0.toBigDecimal()).toDouble())))
                preparedItems = products
            }.show(parentFragmentManager, "CUT_BY_HAND_DIALOG")
        }
    }
}
