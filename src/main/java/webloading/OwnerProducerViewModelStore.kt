/*
 * Returns the produced owner's own ViewModelStore, scoping view models to it; the cast expects a
 * ViewModelStoreOwner.
 */
package webloading

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducerViewModelStore(
    private val ownerProducer: FragmentOwnerProducer,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
