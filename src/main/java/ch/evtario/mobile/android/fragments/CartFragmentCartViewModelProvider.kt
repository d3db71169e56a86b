/*
 * Exposes the host activity's shared CartViewModel as a no-argument function, so the lookup runs
 * only when invoked.
 */
package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.ui.cart.CartViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class CartFragmentCartViewModelProvider(private val fragment: Fragment): () -> CartViewModel {
    override fun invoke() = fragment.getSharedViewModel<CartViewModel>()
}
