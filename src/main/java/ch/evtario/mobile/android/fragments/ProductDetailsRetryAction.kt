/*
 * Runs the retry action of a state that must be LoadingStateRetry; any other state throws
 * ClassCastException.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.state.LoadingState

class ProductDetailsRetryAction(private val viewModelState: LoadingState) : () -> Unit {
    override fun invoke() {
        (viewModelState as LoadingState.LoadingStateRetry).action()
    }
}
