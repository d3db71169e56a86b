/*
 * Watches the stored params-updated flag, drops repeated values, and passes only true values to
 * the banner collector, suspending until the preference flow ends.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun CartFragment.observeCartBannerParams() =
        (
                preferences()
                        .getBoolean("firebase params updated", false)
                        .asFlow().distinctUntilChanged()
        )
                .collect(
                        CartBannerFilterCollector(
                                CartBannerFlowCollector(this)
                        )
                )
