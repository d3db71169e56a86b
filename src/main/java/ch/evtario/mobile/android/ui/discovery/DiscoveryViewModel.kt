/*
 * Fetches data for the discovery screen: discovery content, the user's bonus points and product
 * listings. Each fetch awaits an API deferred. Discovery content and bonus points are pushed into
 * shared flows, and loading states are posted to events. The flows are created with no replay, so
 * a collector must already be subscribed when a fetch emits, or the value is dropped.
 */
package ch.evtario.mobile.android.ui.discovery

import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.DiscoveryResponse
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.api.UserGuthabenEggPointsResponse
import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import ahoy.stripBrackets

class DiscoveryViewModel(
  application: Application,
  val profileRepository: ProfileRepository,
  val languageRepository: LocaleManager,
  val catalogApi: CatalogApi,
) : BaseFragmentViewModel(application) {

  val discoveryData = MutableSharedFlow<DiscoveryResponse>()
  val guthabenInfo = MutableSharedFlow<UserGuthabenEggPointsResponse?>()

  /**
   * The list's toString form, such as "[1, 2, 3]", goes through stripBrackets before being sent.
   */
  suspend fun getProductsListByIds(ids: List<Long>): ProductsListingResult {
    val list = coroutineScope {
      events.postValue(LoadingState.Loading())
      async {
        catalogApi.getProductsByIdsAsync(
          ids.toString().stripBrackets(),
          1,
          languageRepository.resolveLocale().value
        ).await()
      }.also {
        // The completion handler also runs when the request fails or is cancelled, so DoneState is
        // posted even if no result is returned.
        it.invokeOnCompletion { events.postValue(LoadingState.DoneState()) }
      }
    }.await()
    return list
  }

  suspend fun getDiscoveryData() {
    val discoveryResponse = profileRepository.profileApi.getDiscoveryDataAsync(
      languageRepository.resolveLocale().value ?: "en"
    ).await()
    discoveryData.emit(discoveryResponse)
    // With no buffer, emit suspends until current subscribers take the value, so DoneState is
    // posted only after delivery.
    events.postValue(LoadingState.DoneState())
  }

  suspend fun getGuthabenInfo() {
    val guthabenResponse = profileRepository.profileApi.getUserBonusPointsAsync().await()
    guthabenInfo.emit(guthabenResponse)
  }
}
