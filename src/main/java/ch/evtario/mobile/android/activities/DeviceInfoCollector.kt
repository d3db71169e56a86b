/*
 * Updates the device token for new users after each emission.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class DeviceInfoCollector(private val activity: MainActivity) : FlowCollector<Boolean> {

    override suspend fun emit(newUser: Boolean) {
        // Every emission waits two seconds, even when newUser is false.
        delay(2000)
        if (newUser) {
            activity.updateDeviceToken()
        }
    }
}
