/*
 * Watches the start-sync-on-showing-cart flag, drops repeated values, and runs the sync-bar
 * collector only when the flag turns true.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun CartFragment.observeSyncBar() {
    (
            preferences()
                    .getBoolean("start sync on showing cart", false)
                    .asFlow().distinctUntilChanged()
    )
            .collect(
                    SyncBarFilterCollector(
                            SyncBarFlowCollector(this)
                    )
            )
}
