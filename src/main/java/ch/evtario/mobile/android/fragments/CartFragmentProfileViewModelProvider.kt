/*
 * Exposes the ProfileViewModel kept by the fragment's activity, so fragments in that activity see
 * one profile state.
 */
package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class CartFragmentProfileViewModelProvider(private val fragment: Fragment): () -> ProfileViewModel {
    override fun invoke() = fragment.getSharedViewModel<ProfileViewModel>()
}
