package app.capture

import android.os.SystemClock
import clock.SystemClock2 as z_2

class ClockTimer {
    var lastCheckpoint: Long = 0
    var pauseTime: Long = 0
    var totalTime: Long = 0
    var lastElapsedRealTime: Long = 0

    constructor(systemClockInstantiable: z_2) {
        this.clock = systemClockInstantiable
        // startTime comes from elapsedRealtime, which is monotonic and keeps counting through deep
        // sleep.
        startTime = SystemClock.elapsedRealtime()
    }

    val clock: z_2
    val startTime: Long
    var lastTime: Long = 0
}
