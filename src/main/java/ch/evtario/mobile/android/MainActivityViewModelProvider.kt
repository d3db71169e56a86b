/*
 * Supplies the MainActivityViewModel through getSharedViewModel on the given fragment. The
 * instance is scoped to the host activity, so fragments of the same activity share one view model.
 */
package ch.evtario.mobile.android

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.activities.MainActivityViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class MainActivityViewModelProvider(private val fragment : Fragment) :
    () -> MainActivityViewModel {
    private val qualifier: Qualifier? = null; private val parameters: (() -> Any)? =
        null

    /**
     * Call this only while the fragment is attached, since the shared view model comes from its
     * activity.
     */
    override fun invoke(): MainActivityViewModel = fragment.getSharedViewModel(qualifier = qualifier, clazz = MainActivityViewModel::class)
}
