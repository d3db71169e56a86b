/*
 * Gives the host activity's ViewModelStore when called; the fragment must be attached, or
 * requireActivity throws.
 */
package webloading

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStore(
    private val fragment: Fragment,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
