/*
 * Binds the credit balance screen: the total shown in a PriceView, a voucher code input and the
 * loading button beside it. All are found by id once in inflate.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.PriceView

/** The views of R.layout.fragment_credit_balance, as view binding gives them. */
class FragmentCreditBalanceBinding private constructor(
    private val rootView: View,
    val creditBalanceTotalAmount: PriceView,
    val creditBalanceCodeInput: EvtarioInputEditText,
    val creditBalanceVoucherButton: LoadingButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCreditBalanceBinding {
            val root = inflater.inflate(R.layout.fragment_credit_balance, parent, attachToParent)
            // Each !! throws NullPointerException if the layout lacks the id, so a renamed view
            // breaks inflation, not a later click.
            return FragmentCreditBalanceBinding(
                root, root.findViewById(R.id.credit_balance_total_amount)!!,
                root.findViewById(R.id.credit_balance_code_input)!!, root.findViewById(R.id.credit_balance_voucher_button)!!,
            )
        }
    }
}
