package app.capture

import android.app.Application
import clock.SystemClock2
import com.solraren.android.common.features.logging.CsLogger

/**
 * Turns the gestures that MotionEventProcessor decodes into the session's events: a tap (6), a
 * long press (8), a slow swipe (9) or a fast one (10).
 */
class GestureDispatcher(val application: Application, private val processor: EventsProcessor) {
    val logger = CsLogger("GestureDispatcher")

    /** Nothing reads it here; each gesture's state is made with it. */
    val viewLocator: Any? = null

    var state = GestureState(application, viewLocator, SystemClock2()).also { it.listener = this }

    fun dispatch(result: GestureResult) {
        val path = result.pathDescriptor?.description ?: ""
        val builder: AppEvent2.BaseEventBuilder<*> = when (result.gesture) {
            6 -> TapEvent.Builder().apply { targetPath = path; unresponsive = result.unresponsive }
            8 -> LongPressEvent.Builder().apply { target = path }
            9 -> SwipeSlowEvent.Builder().apply {
                lastViewInfo = path
                direction = result.fingerDirection
                pathLength = result.gestureDistance.toInt()
                elapsedTime = (System.currentTimeMillis() - state.downTime).toInt()
            }
            else -> FlickEvent.Builder().apply {
                targetPath = path
                fingerDirection = result.fingerDirection
                distance = result.gestureDistance
                velocity = result.gestureVelocity
            }
        }
        processor.accept(builder)
    }
}
