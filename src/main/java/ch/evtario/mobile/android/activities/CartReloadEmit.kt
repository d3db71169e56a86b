/*
 * Emits false to cart sync requests, then launches the open_cart navigation event in
 * collectorScope without awaiting it.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun MainActivityViewModel.emitCartReload(collectorScope: CoroutineScope){
    cartRepository.syncRequests.emit(false)
    collectorScope.launch {
        navigationEvents.emit("open_cart")
    }
}
