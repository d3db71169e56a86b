package ch.evtario.mobile.android.ui.discovery

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lazily resolves the [DiscoveryViewModel] scoped to [owner] through Koin.
 */
internal class DiscoveryViewModelProvider(owner: ViewModelStoreOwner) {
    /**
     * Scoped to owner's ViewModelStore, created on first access.
     */
    val discoveryViewModel: DiscoveryViewModel by owner.viewModel()
}
