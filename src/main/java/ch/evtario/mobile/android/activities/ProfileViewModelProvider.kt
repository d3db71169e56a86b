/*
 * Resolves ProfileViewModel through Koin from the given view model store owner each time it is
 * invoked, so repeated calls on one owner share an instance.
 */
package ch.evtario.mobile.android.activities

import androidx.lifecycle.ViewModelStoreOwner
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ProfileViewModelProvider(private val owner: ViewModelStoreOwner) : () -> ProfileViewModel {
    override fun invoke(): ProfileViewModel {
        return owner.getViewModel<ProfileViewModel>()
    }
}
