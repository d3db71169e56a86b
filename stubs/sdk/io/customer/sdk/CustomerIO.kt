// Stand-in for the Customer.io SDK, which no package registry serves. The SDK is not configured
// here (no site id or API key), so there is no instance and no device token is registered. Only
// the members the app calls are here.
package io.customer.sdk

import android.content.Context

class CustomerIO private constructor() {
    /** Registers the device's FCM token with Customer.io; unreachable, as there is no instance. */
    fun registerDeviceToken(deviceToken: String) {}

    companion object {
        /** The SDK instance, or null when the SDK was never set up: always null here. */
        @JvmStatic
        fun instanceOrNull(context: Context): CustomerIO? = null
    }
}
