/*
 * Reloads delivery slots under a loading indicator, sets the holiday cart-issue preference entry
 * to false, then starts checkout.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReloadDeliverySlotsCoroutine (private val fragment: DeliveryTimeFragment) {
    suspend fun run(scope: CoroutineScope) {
        with(fragment) {
            loadingCallback(true)
            // join suspends run until the reload job completes, so the preference reset and
            // startCheckout always come after it.
            scope.launch { reloadDeliverySlotsJob(fragment) }.join()
            viewModel.flowPreferences
                .a("holiday_or_satrduy_issue_in_the_cart", false)
                .set(false)
            startCheckout()
        }
    }
}
