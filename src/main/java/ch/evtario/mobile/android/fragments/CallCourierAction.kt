/*
 * Collects courier info in the fragment's scope into a phone dialer, then dismisses the bottom
 * dialog without waiting for any result.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.launch

internal class CallCourierAction(private val fragment: DeliveryTrackingFragment) : () -> Unit {
    override fun invoke() {
        fragment.scope.launch { fragment.viewModel.courierInfoFlow.collect(CourierPhoneDialer(fragment)) }
        fragment.bottomDialog.dismiss()
    }
}
