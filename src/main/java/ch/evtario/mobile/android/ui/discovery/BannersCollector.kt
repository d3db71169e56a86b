/*
 * Collects a flow and, on each value, prepares the discovery fragment's jumbo banner cards and
 * pass banner; the emitted Boolean itself is not read. Cards get a locale-specific path and a
 * browser flag, then go to the fragment together with three visibility flags.
 */
package ch.evtario.mobile.android.ui.discovery

import app.binding.HomeScreenBinding
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.api.EvtarioLocale
import ch.evtario.mobile.android.api.JumboCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class BannersCollector (private val fragment: DiscoveryFragment,
                        private val jumboCards: List<JumboCard>?) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        withContext(Dispatchers.Main + AppScope.exceptionHandler) {
            // Skips all view work once the fragment is no longer active.
            if (fragment.isFragmentActive.not()) return@withContext
            val jumbocardsParameters = fragment.dependencies.jumboCardParameters
            val urlsToWebView = fragment.dependencies.urlsToOpenOnBrowser ?: listOf()

            jumboCards?.forEachIndexed { index, jumboCard ->
                var customUrl: String? = null
                when (fragment.viewModel.languageRepository.resolveLocale().value) {
                    EvtarioLocale.DE.value -> customUrl =
                        jumbocardsParameters?.get(index)?.customUrlDe?.removePrefix("https://www.shop.example/de/")
                    EvtarioLocale.EN.value -> customUrl =
                        jumbocardsParameters?.get(index)?.customUrlEn?.removePrefix("https://www.shop.example/en/")
                    EvtarioLocale.FR.value -> customUrl =
                        jumbocardsParameters?.get(index)?.customUrlFrCH?.removePrefix("https://www.shop.example/fr-CH/")
                }
                if (!customUrl.isNullOrEmpty()) jumboCard.url = customUrl

                if (urlsToWebView.isNotEmpty()) {
                    // A null customUrl is templated as the text "null", so this first test then
                    // matches only list entries contained in that text; the card URL is checked
                    // next.
                    if (urlsToWebView.any { "$customUrl".contains(it) }) {
                        jumboCard.enableOpenUrlInWeb()
                    } else if (urlsToWebView.any { "${jumboCard.url}".contains(it) }) {
                        jumboCard.enableOpenUrlInWeb()
                    }
                }
            }

            // Only the first three parameter entries are read, and each isVisible must be non-null
            // for the !! to pass.
            val isAnyVisibleFlags = listOf(jumbocardsParameters?.get(0)?.isVisible!!, jumbocardsParameters.get(1).isVisible!!, jumbocardsParameters.get(2).isVisible!!)
            fragment.setJumboBannersData(jumboCards, isAnyVisibleFlags)

            // Pass banner set up
            if (fragment.showPromoVideo.not()) {
                val hasActiveSubscription = fragment.remoteConfig().getBoolean("has_active_subscription", false).get()
                val bannerParemeters = fragment.dependencies.cartBannerParameters
                val freeTrialAvailable = fragment.remoteConfig().getBoolean("farmypass_free_3_months_available", false).get()
                bannerParemeters?.let {
                    // Null flags count as false here.
                    if (it.isEvtarioPass == true && it.isVisible == true && hasActiveSubscription.not()) {
                        (fragment.binding!! as HomeScreenBinding).passBanner.setupAndShow(fragment.profileViewModel.languageRepository.resolveLocale(), it, fragment.onBannerButtonClick, freeTrialAvailable)
                    }
                }
            }
        }
    }
}
