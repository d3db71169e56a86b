/*
 * Supplies, through Koin, the ProfileViewModel held by the fragment's activity, without a
 * qualifier or parameters. Each invoke resolves it afresh, and the activity's store keeps it
 * shared.
 */
package ch.evtario.mobile.android.fragments

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.ui.profile.ProfileViewModel

class SharedProfileViewModelLazy(
    private val fragment: Fragment,
) : () -> ProfileViewModel {
    private val qualifier: org.koin.core.qualifier.Qualifier? = null
    private val parameters: org.koin.core.parameter.ParametersDefinition? = null

    override fun invoke(): ProfileViewModel =
        fragment.getSharedViewModel(qualifier, clazz = ProfileViewModel::class, parameters = parameters)
}
