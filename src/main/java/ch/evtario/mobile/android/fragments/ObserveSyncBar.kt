package ch.evtario.mobile.android.fragments

/**
 * Suspends while the flow runs. Every true value for the key starts another cart sync.
 */
internal suspend fun CartFragment.observeSyncBar() {
    kotlinx.coroutines.flow.d_2.e(
            entityStore
                    .getBoolean("start sync on showing cart", false)
                    .asFlow()
    )
            .collect(
                    SyncBarFilterCollector(
                            SyncBarFlowCollector(this)
                    )
            )
}
