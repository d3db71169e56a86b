/*
 * For each TrackingResult a flow emits, opens the system dialer with the courier's phone number
 * filled in.
 */
package ch.evtario.mobile.android.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import ch.evtario.mobile.android.api.TrackingResult
import kotlinx.coroutines.flow.FlowCollector
import app.log.Logger2

internal class CourierPhoneDialer(private val fragment: DeliveryTrackingFragment) : FlowCollector<TrackingResult> {
    override suspend fun emit(value: TrackingResult) {
        // A result with no courier or no phone number is skipped without any effect.
        val phoneNumber = value.courier
            ?.phone
            ?: return
        val context = fragment.requireContext()
        // ACTION_DIAL only fills in the number, so the user still places the call.
        val intent = Intent("android.intent.action.DIAL")
        intent.data = Uri.parse("tel:$phoneNumber")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no app to handle the intent, the error is logged and not rethrown, so the
            // collecting coroutine keeps going.
            Logger2.logAssertion(e)
        }
    }
}
