/*
 * Stores each emitted phone-verification value on the cart fragment, so the latest emission wins.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

class PhoneVerifiedCollector(
    private val fragment: CartFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        fragment.phoneVerified = value
    }
}
