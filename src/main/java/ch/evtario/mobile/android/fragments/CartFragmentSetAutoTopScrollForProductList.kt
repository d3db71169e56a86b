/*
 * Tracks the "showing checkout view" event and passes only false results on to
 * AutoTopScrollCollector.
 */
package ch.evtario.mobile.android.fragments

suspend fun CartFragment.setAutoTopScrollForProductList() {
    analytics.track("showing checkout view", false).asFlow()
        .collect(FalseOnlyCollector(AutoTopScrollCollector(this)))
}
