/*
 * Resolves MainActivityViewModel through Koin from the given view model store owner whenever
 * invoked.
 */
package ch.evtario.mobile.android.activities

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MainActivityViewModelProvider(private val owner: ViewModelStoreOwner) : () -> MainActivityViewModel {
    override fun invoke(): MainActivityViewModel {
        return owner.getViewModel<MainActivityViewModel>()
    }
}
