/*
 * Click handler that, when invoked, launches a coroutine in the fragment scope to emit an
 * open_discovery request.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.launch

internal class OpenDiscoveryClickListener(
        private val fragment: CartFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.run {
            scope.launch {
                baseViewModel.requests.emit("open_discovery")
            }
        }
    }
}
