package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.ui.profile.ProfileViewModel

class SharedProfileViewModelLazy(
    private val fragment: Fragment,
) : () -> ProfileViewModel {
    private val qualifier: jk.a_2? = null
    private val parameters: Function0<*>? = null

    /**
     * Every call runs the Koin lookup again, with a null qualifier and null parameters.
     */
    override fun invoke(): ProfileViewModel =
        org.koin.androidx.viewmodel.ext.android.a_2.a(fragment, qualifier, ProfileViewModel::class, parameters)
}
