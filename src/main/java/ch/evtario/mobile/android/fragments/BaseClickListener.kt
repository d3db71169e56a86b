/*
 * Dispatches a click by type: 0 focuses the recycler view of a BonusEggsFragment, and any other
 * value launches refresh on an OrdersFragment's coroutine scope.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import app.binding.EggConvertBinding
import ch.evtario.mobile.android.BaseFragment
import kotlinx.coroutines.launch

class BaseClickListener(val fragment: BaseFragment<*>, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // The fragment must be the class this type expects, or the cast throws when the click
        // arrives.
        when (type) {
            0 -> {
                (fragment as BonusEggsFragment).apply {
                    (binding!! as EggConvertBinding).run { recyclerView.parent.requestChildFocus(recyclerView, recyclerView) }
                }
            }
            else -> {
                val ordersFragment = fragment as OrdersFragment
                ordersFragment.scope.launch { ordersFragment.refresh() }
            }
        }
    }
}
