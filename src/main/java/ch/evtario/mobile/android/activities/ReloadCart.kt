package ch.evtario.mobile.android.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.reloadCart(model: MainActivityViewModel) {
    // both coroutines run concurrently in this scope
    launch { model.cartRepository.updateCartFromServerWithOldNumberAndToken(b1 = true) }
    // checkCartReload may run before the server update above has finished.
    launch { model.checkCartReload() }
}
