/*
 * Lazily returns the default ViewModel factory of the fragment's activity; calling it while the
 * fragment is detached throws.
 */
package webloading

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentOwnerDefaultViewModelFactory(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
