/*
 * Supplies the host activity's default ViewModel factory on demand; requireActivity throws
 * IllegalStateException if the fragment is detached.
 */
package webloading

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FragmentDefaultViewModelFactory(
    private val fragment: Fragment,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
