package ch.evtario.mobile.android.fragments

import android.view.View
import app.binding.ProductDetailBinding
import extensions.setVisibleOrGone
import kotlinx.coroutines.launch
import ch.evtario.mobile.android.state.LoadingState

private fun ProductDetailsFragment.observeViewState(viewModelState: LoadingState) {
    if (viewModelState is LoadingState.Loading) {
        // Throws if the binding is gone; the cast assumes this fragment always inflates
        // ProductDetailBinding.
        val detail = binding!! as ProductDetailBinding
        detail.dividerView.visibility = View.VISIBLE
        detail.errorView.setVisibleOrGone(true)
        detail.detailCard.visibility = View.GONE
        onLoadingChanged(true)
    } else if (viewModelState is LoadingState.DoneState) {
        // The done work runs in a coroutine, so it finishes after this function returns.
        scope.launch { observeDone() }
    } else if (viewModelState is LoadingState.Failure) {
        val detail = binding!! as ProductDetailBinding
        detail.errorView.showError(viewModelState.error)
        onLoadingChanged(false)
    } else if (viewModelState is LoadingState.LoadingStateRetry) {
        val detail = binding!! as ProductDetailBinding
        detail.errorView.setVisibleOrGone(true)
        // Each retry state starts one more collector of viewModel.state.
        scope.launch {
            viewModel.state.collect(ViewStateCollector(viewModelState))
        }
    }
}
