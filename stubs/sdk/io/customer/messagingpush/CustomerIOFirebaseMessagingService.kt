// Stand-in for the Customer.io SDK's push module, which no package registry serves. It lets the
// Customer.io SDK handle its own pushes; here the SDK is not configured (no site id or API key), so
// it handles none. Only the members the app calls are here.
package io.customer.messagingpush

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CustomerIOFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Hands a push received by the app's own messaging service to the Customer.io SDK, which
         * shows it (when [handleNotificationTrigger]) and tracks it if it is one of its pushes.
         * Returns whether the SDK handled it: never, as the SDK is not configured.
         */
        @JvmStatic
        fun onMessageReceived(
            context: Context,
            remoteMessage: RemoteMessage,
            handleNotificationTrigger: Boolean = true
        ): Boolean = false
    }
}
