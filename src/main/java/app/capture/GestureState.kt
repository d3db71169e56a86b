package app.capture

import android.app.Application
import android.view.VelocityTracker
import android.view.View
import clock.SystemClock2

/** One gesture's state from the finger's down to its up: the views under it, where and when it went. */
class GestureState(val application: Application, val viewLocator: Any?, val clock: SystemClock2) {
    var targets: WeakLinkedList<View>? = null
    var downX = 0f
    var downY = 0f
    var downTime = 0L
    var upX = 0
    var upY = 0
    var velocityTracker: VelocityTracker? = null
    var velocity = 0.0
    var distance = 0.0
    var listener: GestureDispatcher? = null
}
