/*
 * Turns each Boolean from the login model's restarting flow into a RecreationNeeded or
 * RecreationNotNeeded event on that model's events.
 */
package ch.evtario.mobile.android.authentication.viewmodel

import ch.evtario.mobile.android.state.LoadingState

import kotlinx.coroutines.flow.FlowCollector

class RecreationFlowCollector(val model: LoginViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            model.events.postValue(LoadingState.RecreationNeeded())
        } else {
            model.events.postValue(LoadingState.RecreationNotNeeded())
        }
    }
}
