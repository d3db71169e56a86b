/*
 * Supplies the MainActivityViewModel shared with the fragment's activity as a function object, and
 * each call resolves it through Koin's getSharedViewModel.
 */
package ch.evtario.mobile.android.ui

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.activities.MainActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ChangeZoneDialogSharedViewModel(
    private val fragment: Fragment
) : () -> MainActivityViewModel {
    /**
     * Both stay null, so the lookup uses no qualifier and no definition parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: (() -> DefinitionParameters)? = null

    override fun invoke(): MainActivityViewModel =
        fragment.getSharedViewModel(qualifier = qualifier, clazz = MainActivityViewModel::class, parameters = parameters)
}
