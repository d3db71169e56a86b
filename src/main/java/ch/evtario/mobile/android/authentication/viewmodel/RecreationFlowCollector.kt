package ch.evtario.mobile.android.authentication.viewmodel

import state.LoadingState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Each emitted value produces one event, so repeated values are reported again.
 */
class RecreationFlowCollector(val model: LoginViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            model.events.k(LoadingState.RecreationNeeded())
        } else {
            model.events.k(LoadingState.RecreationNotNeeded())
        }
    }
}
