package ch.evtario.mobile.android.fragments

/**
 * Suspends for as long as the flow runs. Each true value for the key re-checks the banner.
 */
internal suspend fun CartFragment.observeCartBannerParams() =
        kotlinx.coroutines.flow.d_2.e(
                entityStore
                        .getBoolean("firebase params updated", false)
                        .asFlow()
        )
                .collect(
                        CartBannerFilterCollector(
                                CartBannerFlowCollector(this)
                        )
                )
