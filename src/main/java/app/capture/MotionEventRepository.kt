package app.capture

import android.view.MotionEvent

/** The last touch event the window's callback handed over; its listeners process each one. */
class MotionEventRepository {
    private var last = MotionEventResult<MotionEvent>(null, null)
    private val listeners = ArrayList<Startable>()

    fun get(): MotionEventResult<MotionEvent> = last

    fun addListener(listener: Startable) {
        listeners += listener
    }

    fun accept(result: MotionEventResult<MotionEvent>) {
        last = result
        listeners.forEach { it.onChanged() }
    }
}
