/*
 * Registers a StateObserver on viewModel.events, tied to viewLifecycleOwner rather than the
 * fragment.
 */
package ch.evtario.mobile.android.fragments

internal suspend fun DeliveryTrackingFragment.observeState() {
    viewModel.events.observe(viewLifecycleOwner, StateObserver(this))
}
