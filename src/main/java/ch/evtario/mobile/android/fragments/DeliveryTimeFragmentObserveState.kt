/*
 * Maps each loading state from the view model onto the delivery time screen's error view, progress
 * bar and next button, and reports loading through onLoadingChanged. Done and failure updates run
 * in a coroutine on viewScope, while in-progress and loading updates run directly inside the
 * observer.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import ch.evtario.mobile.android.logic.api.exceptions.EvtarioServerException
import kotlinx.coroutines.launch
import ch.evtario.mobile.android.state.LoadingState
import ahoy.setVisibleOrGone

/**
 * Observing with viewLifecycleOwner ties the observer to the fragment's view lifecycle, not to the
 * fragment itself.
 */
private fun DeliveryTimeFragment.observeState() {
        // Start to observe the status
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingState.DoneState -> {
                    viewScope.launch {
                        val binding = binding
                        binding.errorView.setVisibleOrGone(true)
                        binding.progressBar.visibility = View.GONE
                        binding.nextButton.setIsInProgress(false)

                        onLoadingChanged(false)
                    }
                }
                is LoadingState.Failure -> {
                    viewScope.launch {
                        val binding = binding
                        binding.progressBar.visibility = View.GONE
                        val error = state.error
                        // Server errors show a message and call r().Q(); they skip
                        // errorView.showError and leave the next button's progress state
                        // unchanged.
                        if (error is EvtarioServerException) {
                            showErrorMessage(this@observeState, error.localizedMessage)
                            r().Q()
                        } else {
                            binding.errorView.showError(error)
                            binding.nextButton.setIsInProgress(false)
                        }

                        onLoadingChanged(false)
                    }
                }
                is LoadingState.InProgress -> {
                    val binding = binding
                    binding.errorView.setVisibleOrGone(true)
                    binding.progressBar.visibility = View.VISIBLE
                    binding.nextButton.setIsInProgress(true)

                    onLoadingChanged(true)
                }
                is LoadingState.Loading -> {
                    val binding = binding
                    binding.errorView.setVisibleOrGone(true)
                    binding.progressBar.visibility = View.GONE
                    // Unlike the in-progress state, loading keeps the progress bar hidden and
                    // shows placeholder dates instead.
                    showPlaceholderDates()
                    onLoadingChanged(true)
                }
                else -> {}
            }
        }
    }
