/*
 * Holds timing counters that start at zero; construction stores the given clock and records the
 * device's elapsed real time since boot as the start time.
 */
package app.capture

import android.os.SystemClock
import clock.SystemClock2

class ClockTimer {
    var lastCheckpoint: Long = 0
    var pauseTime: Long = 0
    var totalTime: Long = 0
    var lastElapsedRealTime: Long = 0

    constructor(systemClockInstantiable: SystemClock2) {
        this.clock = systemClockInstantiable
        startTime = SystemClock.elapsedRealtime()
    }

    val clock: SystemClock2
    val startTime: Long
    var lastTime: Long = 0
}
