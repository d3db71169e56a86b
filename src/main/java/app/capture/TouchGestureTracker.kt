/*
 * Collects touch input into per-pointer traces and hands completed gestures to readers. The
 * TouchEventCapturer listener list, which this tracker joins at construction, feeds
 * trackMotionEvent. That method appends a timestamped position for each pointer to the
 * GestureProcessor's shared pointer map. On ACTION_UP or ACTION_CANCEL, all traces move into the
 * gesture buffer and the map is reset, and readEvents drains that buffer. The listener is removed
 * on pause and re-added on resume, and the buffer is guarded by this object's monitor.
 */
package app.capture

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.SparseArray
import android.view.MotionEvent
import instantiable.SystemClock2
import ui.ViewLight
import java.lang.ref.WeakReference

internal class TouchGestureTracker(
    private val application: Application,
    private val systemInstantiable: SystemClock2,
    private val throttleDebounceOperator: ThrottleDebouncer,
    private val touchEventCapture: TouchEventCapturer,
    private val gestureProcessor: GestureProcessor,
) : GestureSource, Runnable, EventSource, Application.ActivityLifecycleCallbacks {

    private val gestures: MutableList<BaseEvent> = ArrayList()
    private var pendingGestures: MutableList<BaseEvent>? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
        // Setup the touch surface listener
        touchEventCapture.listeners.add(WeakReference(this))
    }

    override fun start() = Unit

    @Synchronized
    override fun readEvents(view: ViewLight, lastCapturedTimestamp: Long): List<BaseEvent?> {
        // Copies then clears under the lock, so each gesture is returned to exactly one reader;
        // the view and timestamp arguments are not used.
        val result: List<BaseEvent?> = ArrayList(gestures)
        gestures.clear()
        return result
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit

    /**
     * Removes every listener entry referring to this tracker while the activity is paused.
     */
    override fun onActivityPaused(activity: Activity) {
        val iterator = touchEventCapture.listeners.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            if (equals(listener.get())) {
                iterator.remove()
            }
        }
    }

    /**
     * Re-adds itself only if absent, so repeated resumes never leave duplicate entries.
     */
    override fun onActivityResumed(activity: Activity) {
        if (touchEventCapture.listeners.none { equals(it.get()) }) {
            touchEventCapture.listeners.add(WeakReference(this))
        }
    }

    @Synchronized
    override fun run() {
        pendingGestures?.let {
            gestures.addAll(it)
        }
    }

    /**
     * Unlike pause, this also unregisters the lifecycle callbacks, so no later resume re-adds the
     * listener.
     */
    override fun stop() {
        application.unregisterActivityLifecycleCallbacks(this)
        val iterator = touchEventCapture.listeners.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            if (equals(listener.get())) {
                iterator.remove()
            }
        }
    }

    @Synchronized
    override fun trackMotionEvent(motionEvent: MotionEvent) {
        // All points recorded for this event share one wall-clock timestamp.
        val currentTimestamp = System.currentTimeMillis()
        // Both branches store screen coordinates: here x 50 with rawX 150 shifts every pointer by
        // 100 before getX(index) is read, and the shift changes the passed event itself.
        if (motionEvent.pointerCount > 1) {
            // Multi-touch: move the event to raw screen coordinates before reading every pointer
            motionEvent.offsetLocation(
                motionEvent.rawX - motionEvent.x,
                motionEvent.rawY - motionEvent.y
            )
            for (index in 0 until motionEvent.pointerCount) {
                val pointerId = motionEvent.getPointerId(index)
                val x = motionEvent.getX(index).toInt()
                val y = motionEvent.getY(index).toInt()
                // A pointer id seen for the first time starts a new trace; later events extend it.
                val trace = gestureProcessor.pointers.get(pointerId) ?: PointerTrace()
                trace.timestamps.add(currentTimestamp)
                trace.xPositions.add(x)
                trace.yPositions.add(y)
                gestureProcessor.pointers.put(pointerId, trace)
            }
        } else {
            val pointerId = motionEvent.getPointerId(0)
            val x = motionEvent.rawX.toInt()
            val y = motionEvent.rawY.toInt()
            val trace = gestureProcessor.pointers.get(pointerId) ?: PointerTrace()
            trace.timestamps.add(currentTimestamp)
            trace.xPositions.add(x)
            trace.yPositions.add(y)
            gestureProcessor.pointers.put(pointerId, trace)
        }

        val newGestures = ArrayList<BaseEvent>()
        if (motionEvent.actionMasked == MotionEvent.ACTION_UP ||
            motionEvent.actionMasked == MotionEvent.ACTION_CANCEL
        ) {
            // Every trace in the map becomes one gesture, including pointers lifted earlier in a
            // multi-touch sequence.
            for (index in 0 until gestureProcessor.pointers.size()) {
                newGestures.add(gestureProcessor.pointers.valueAt(index))
            }
            gestureProcessor.pointers = SparseArray()
        }

        if (motionEvent.actionMasked == MotionEvent.ACTION_UP ||
            motionEvent.actionMasked == MotionEvent.ACTION_CANCEL
        ) {
            gestures.addAll(newGestures)
        } else {
            pendingGestures = newGestures
            throttle()
        }
    }

    private fun throttle() {
        // This tracker becomes the runnable the debouncer invokes, and a post happens only if none
        // is already scheduled, so a burst of events schedules at most one delayed run.
        throttleDebounceOperator.runnable = this
        if (!throttleDebounceOperator.isScheduled) {
            throttleDebounceOperator.isScheduled = true
            throttleDebounceOperator.handler.postDelayed(
                throttleDebounceOperator,
                throttleDebounceOperator.delay
            )
        }
    }
}
