/*
 * Supplies the producers that a card form fragment's view model delegates use to find an owner,
 * meaning the parent fragment or the fragment itself, and the view model store and factory to read
 * from it or from the host activity. The store and factory getters call their owner getter each
 * time they run, so nothing is resolved until a delegate asks.
 */
package app.creditcard.numberinput

import androidx.fragment.app.Fragment
import app.creditcard.flow.form.CardFormFragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

// Owner producers and view model store/factory suppliers used by the card form's view model delegates.

class ParentFragmentGetter(private val fragment: CardFormFragment) : () -> Fragment {
    /**
     * Throws IllegalStateException when invoked while the fragment has no parent fragment.
     */
    override fun invoke(): Fragment {
        return fragment.requireParentFragment()
    }
}

class ActivityViewModelStoreGetter(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // requireActivity throws if the fragment is not attached, so this must only run after
        // attachment.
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
        // Resolves the parent on every call, so view models from this store are shared with the
        // parent and its other children.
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
        return fragment
    }
}

class FragmentViewModelStoreGetter(private val ownerProducer: FragmentGetter) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
