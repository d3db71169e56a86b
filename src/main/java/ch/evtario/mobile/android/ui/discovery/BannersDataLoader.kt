package ch.evtario.mobile.android.ui.discovery

import kotlinx.coroutines.flow.filter

suspend fun DiscoveryFragment.loadBannersData() {
    // Falls back to "en" when no language value has been set yet.
    val banners = viewModel.profileRepository.api.getJumboBannersDataAsync(viewModel.languageRepository.languageFlow.value ?: "en").await().jumboCards
    val bannersCollector = BannersCollector(this, banners)
    // Only passes on the flag once it is true
    kotlinx.coroutines.flow.d_2.e(getPreferences().getBoolean("firebase params updated", false).getFlow())
        .filter { it }
        .collect(bannersCollector)
}
