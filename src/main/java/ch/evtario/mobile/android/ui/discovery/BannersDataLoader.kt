/*
 * Fetches jumbo banner cards for the current locale, then hands them to a BannersCollector each
 * time the remote flag turns true.
 */
package ch.evtario.mobile.android.ui.discovery

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

suspend fun DiscoveryFragment.loadBannersData() {
    // Falls back to "en" when the resolved locale value is null; await suspends until the request
    // finishes.
    val banners = viewModel.profileRepository.profileApi.getJumboBannersDataAsync(viewModel.languageRepository.resolveLocale().value ?: "en").await().jumboCards
    val bannersCollector = BannersCollector(this, banners)
    // Only passes on the flag once it is true
    remoteConfig().getBoolean("firebase params updated", false).asFlow().distinctUntilChanged()
        .filter { it }
        .collect(bannersCollector)
}
