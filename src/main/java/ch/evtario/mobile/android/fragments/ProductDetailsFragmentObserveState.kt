/*
 * Maps each loading state of the product details screen onto its views and the fragment's loading
 * callback. Loading shows the divider and error view, hides the detail card and reports loading.
 * Done launches showContent on the fragment scope, failure hands the error to the error view, and
 * retry launches the age question with the retry state. Any other state leaves the screen
 * unchanged.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import app.binding.ProductDetailBinding
import ahoy.setVisibleOrGone
import ch.evtario.mobile.android.emitAskAboutAge
import kotlinx.coroutines.launch
import ch.evtario.mobile.android.state.LoadingState

internal fun ProductDetailsFragment.observeViewState(viewModelState: LoadingState) {
    if (viewModelState is LoadingState.Loading) {
        // The cast throws ClassCastException when binding is any other binding type.
        val detail = binding as ProductDetailBinding
        detail.dividerView.visibility = View.VISIBLE
        detail.errorView.setVisibleOrGone(true)
        detail.detailCard.visibility = View.GONE
        loadingCallback(true)
    } else if (viewModelState is LoadingState.DoneState) {
        scope.launch { showContent() }
    } else if (viewModelState is LoadingState.Failure) {
        val detail = binding as ProductDetailBinding
        detail.errorView.showError(viewModelState.error)
        loadingCallback(false)
    } else if (viewModelState is LoadingState.LoadingStateRetry) {
        val detail = binding as ProductDetailBinding
        detail.errorView.setVisibleOrGone(true)
        // An 18+ product's add waits for the age question; yes runs it.
        scope.launch { emitAskAboutAge(ProductDetailsRetryAction(viewModelState)) }
    }
}
