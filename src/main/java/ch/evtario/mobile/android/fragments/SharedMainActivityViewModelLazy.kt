/*
 * Supplies, through Koin, the MainActivityViewModel held by the fragment's activity, with no
 * qualifier and no parameters. Each invoke asks Koin again, so fragments of the same activity get
 * the same instance.
 */
package ch.evtario.mobile.android.fragments

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.activities.MainActivityViewModel

class SharedMainActivityViewModelLazy(
    private val fragment: Fragment,
) : () -> MainActivityViewModel {
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: org.koin.core.parameter.ParametersDefinition? = null

    override fun invoke(): MainActivityViewModel =
        fragment.getSharedViewModel(qualifier, clazz = MainActivityViewModel::class, parameters = parameters)
}
