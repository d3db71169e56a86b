/*
 * Supplies the producers that a card scan fragment's view model delegates use to find an owner and
 * the view model store and factory, drawing on the parent fragment, the fragment itself or the
 * host activity. The store and factory getters call their owner getter each time they run, so
 * nothing is resolved until a delegate asks.
 */
package app.creditcard.scanner

import androidx.fragment.app.Fragment
import app.creditcard.flow.scan.CardScanFragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

// Owner producers and view model store/factory suppliers used by the card number fragment's view model delegates.

class ParentFragmentGetter(private val fragment: CardScanFragment) : () -> Fragment {
    override fun invoke(): Fragment {
        // Throws IllegalStateException when invoked while the fragment has no parent fragment.
        return fragment.requireParentFragment()
    }
}

class ActivityViewModelStoreGetter(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}

class ActivityViewModelFactoryGetter(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}

class OwnerViewModelStoreGetter(private val ownerProducer: ParentFragmentGetter) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}

class OwnerViewModelFactoryGetter(
    private val ownerProducer: ParentFragmentGetter,
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Falls back to the fragment's own factory when the owner has none
        return (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}

class FragmentGetter(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        // Makes the fragment itself the owner, so FragmentViewModelStoreGetter yields a store
        // scoped to this fragment alone.
        return fragment
    }
}

class FragmentViewModelStoreGetter(private val ownerProducer: FragmentGetter) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}

class OwnerViewModelFactoryGetter2(
    private val ownerProducer: FragmentGetter,
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * When the getter's fragment and the given fragment are the same, both branches name that
     * fragment's factory.
     */
    override fun invoke(): ViewModelProvider.Factory {
        // Falls back to the fragment's own factory when the owner has none
        return (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
