package ch.evtario.mobile.android.libs.core.log

import android.util.Log

/** A log level, with the logcat [priority] it is written at. */
enum class LcLevel(val priority: Int) {
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT);

    fun lessThan(other: LcLevel): Boolean = priority < other.priority
}
