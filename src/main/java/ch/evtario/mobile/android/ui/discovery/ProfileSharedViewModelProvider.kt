package ch.evtario.mobile.android.ui.discovery

import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.ui.profile.ProfileViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Lazily resolves the [ProfileViewModel] shared with the activity of [fragment].
 */
internal class ProfileSharedViewModelProvider(fragment: Fragment) {
    /**
     * Same activity-scoped instance for every fragment of that activity. Access requires
     * attachment.
     */
    val profileViewModel: ProfileViewModel by fragment.sharedViewModel()
}
