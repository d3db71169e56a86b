package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.activities.MainActivityViewModel

class SharedMainActivityViewModelLazy(
    private val fragment: Fragment,
) : () -> MainActivityViewModel {
    private val qualifier: jk.a_2? = null
    private val parameters: Function0<*>? = null

    /**
     * Looks up MainActivityViewModel through Koin for this fragment on each call, passing a null
     * qualifier and null parameters.
     */
    override fun invoke(): MainActivityViewModel =
        org.koin.androidx.viewmodel.ext.android.a_2.a(fragment, qualifier, MainActivityViewModel::class, parameters)
}
