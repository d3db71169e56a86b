/*
 * An object callable as () -> String that returns the current device date formatted by
 * DateUtils.isoDateFormat.
 */
package ch.evtario.mobile.android.activities

import ahoy.DateUtils
import java.util.Calendar

internal object MainActivityViewModelToday: () -> String{
    override fun invoke(): String {
        // get current date and time
        val today = Calendar.getInstance().time
        return DateUtils.isoDateFormat.format(today)
    }
}
