/*
 * Puts a failure's error into the binding's errorView; callers must pass a LoadingState.Failure or
 * the cast throws.
 */
package ch.evtario.mobile.android.fragments

import app.binding.MapTrackingBinding
import ch.evtario.mobile.android.state.LoadingState

suspend fun DeliveryTrackingFragment.handleStateFailure(loadingState: LoadingState) {
    val view = (binding as MapTrackingBinding).errorView
    view.showError((loadingState as LoadingState.Failure).error)
}
