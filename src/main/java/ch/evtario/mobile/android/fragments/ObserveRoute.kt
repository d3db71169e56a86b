/*
 * Hands every eventFlow value to a RouteCollector bound to this fragment.
 */
package ch.evtario.mobile.android.fragments

suspend fun DeliveryTrackingFragment.collectRoutes() {
    eventFlow.collect(RouteCollector(this))
}
