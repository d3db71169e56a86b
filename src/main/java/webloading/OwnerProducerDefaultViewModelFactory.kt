/*
 * Picks the ViewModel factory for the produced owner: its own default factory when it offers one,
 * otherwise the fragment's default factory.
 */
package webloading

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

class OwnerProducerDefaultViewModelFactory(
    private val ownerProducer: FragmentOwnerProducer,
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
