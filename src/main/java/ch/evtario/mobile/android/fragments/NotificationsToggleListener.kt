/*
 * Handles the notifications switch in NotificationsFragment, choosing what to do by Android
 * version.
 */
package ch.evtario.mobile.android.fragments

import ahoy.AppUtils
import android.content.Context
import android.os.Build
import android.widget.CompoundButton

class NotificationsToggleListener(private val fragment: NotificationsFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        with(fragment) {

            // Below Android 13 (TIRAMISU), the new checked state is written to the
            // "notifications_on" preference. The false passed here is only the handle's default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (isChecked) {
                    // The toggle is enabled
                    preferences.getBoolean("notifications_on", false).set(true)

                } else {
                    // The toggle is disabled
                    preferences.getBoolean("notifications_on", false).set(false)

                }
            } else {

                // On Android 13 and later, no preference is written, and the app's settings open
                // whatever the new checked state is.
                val mContext: Context = requireContext()
                AppUtils.openAppSettings(mContext)
            }
        }
    }

}
