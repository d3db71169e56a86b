/*
 * Banner button clicks emit "open_smart_pass_fragment" through baseViewModel.requests.
 */
package ch.evtario.mobile.android.ui.discovery

internal suspend fun DiscoveryFragment.onBannerButtonClick() {
    baseViewModel.requests.emit("open_smart_pass_fragment")
}
