/*
 * Yields the activity's ViewModelStore, so view models obtained through it are shared across that
 * activity.
 */
package webloading

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentOwnerViewModelStore(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
