/*
 * Handles a click on a locale panel: a locale other than the held one updates the shared Compose
 * state at once, and 500 ms later its value is emitted on the main view model's localeChanges
 * flow.
 */
package ch.evtario.mobile.android.fragments

import androidx.compose.runtime.MutableState

import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.api.EvtarioLocale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LocalePanelClick(
    private val locale: EvtarioLocale,
    private val fragment: LanguageControlComposeFragment,
    private val currentLocale: MutableState<EvtarioLocale>,
) : (EvtarioLocale) -> Unit {
    override fun invoke(newLocale: EvtarioLocale) {
        // The comparison is against the locale fixed when this handler was built, not
        // currentLocale, so earlier picks on this screen don't count.
        if (newLocale != locale) {
            currentLocale.value = newLocale
            // Publish the new locale after a short delay
            CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {
                delay(500)
                (fragment.mainViewModel.value).localeChanges.emit(newLocale.value)
            }
        } else {
            // Picking the locale already held changes nothing, so the screen is left instead.
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
