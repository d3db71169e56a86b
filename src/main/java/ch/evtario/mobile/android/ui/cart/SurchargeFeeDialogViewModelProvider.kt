/*
 * Function object that, on each call, resolves the MainActivityViewModel shared with the
 * fragment's activity through Koin, with no qualifier and no parameters.
 */
package ch.evtario.mobile.android.ui.cart

import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.activities.MainActivityViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SurchargeFeeDialogViewModelProvider(private val fragment: Fragment) :
    () -> MainActivityViewModel {
    override fun invoke(): MainActivityViewModel =
        fragment.sharedViewModel<MainActivityViewModel>(
            qualifier = null,
            parameters = null
        ).value
}
