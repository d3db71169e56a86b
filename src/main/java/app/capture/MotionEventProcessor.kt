/*
 * Turns single-pointer touch events into gesture results. Each update takes the pending
 * MotionEvent from the context's repository and applies it, with the current root ViewGroup, to
 * the dispatcher's GestureState. ACTION_DOWN collects the views under the touch point into a
 * weak-reference list, records the down position in dp and the time, and starts a VelocityTracker.
 * ACTION_MOVE feeds that tracker. ACTION_UP classifies the gesture by distance, speed and
 * duration, picks a target view, dispatches the result unless the target lies in web or Flutter
 * content, and installs a fresh GestureState.
 */
package app.capture

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import clock.SystemClock2
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * `Startable` [MotionEventProcessor] class to handle consumption and recycling of a given motion
 * event.
 *
 * @property context `GlassPane` context for processing event.
 */
internal class MotionEventProcessor(val context: GlassPane) : Startable {
    /**
     * Does nothing when the repository holds no event; the root may be null, which
     * consumeAndRecycle handles.
     */
    override fun update() {
        context.logger.log("update() called")
        val motionEventResult = context.motionEventMutableRepository.get()
        if (motionEventResult.isPresent()) {
            consumeAndRecycle(motionEventResult.get(), context.rootRef.get())
        }
    }

    /**
     * Consumes the given `MotionEvent` for passing to a `GestureDispatcher` for further handling.
     * The received instance of `MotionEvent` is also recycled at the end of this function.
     *
     * @param event `MotionEvent` for processing.
     * @param root root `ViewGroup` searched for the touched views, or null when it is gone.
     */
    private fun consumeAndRecycle(event: MotionEvent, root: ViewGroup?) {
        context.logger.log("consumeAndRecycle() called with event [$event]")
        val d = context.dispatcher
        // With no root there is nothing to hit-test, so the event is recycled here, because this
        // early return skips the recycle at the end.
        root ?: run {
            event.recycle()
            return
        }
        with(d) {
            // Multi-touch events leave the gesture state untouched; return@with leaves only the
            // with block, so the event still reaches the final recycle.
            if (event.pointerCount > 1) {
                logger.log("event with multiple pointers skipped")
                return@with
            }
            with(state) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Release the views collected by the previous gesture
                        targets?.let { previousTargets ->
                            var node = previousTargets.head
                            while (node != null) {
                                val next = node.next
                                node.ref.clear()
                                node.prev = null
                                node.next = null
                                node = next
                            }
                            previousTargets.head = null
                            previousTargets.tail = null
                        }
                        // Raw coordinates are screen-relative pixels; the traversal fills
                        // touchTargets, in traversal order, with the views that the collector
                        // accepts for point (x, y).
                        val x = event.rawX.toInt()
                        val y = event.rawY.toInt()
                        val touchTargets = WeakLinkedList<View>()
                        ViewTreeTraverser(TouchTargetCollector(x, y, touchTargets)).traverse(root)
                        targets = touchTargets
                        // The down position is kept in dp so that the distance below does not
                        // depend on density, and downTime uses the same wall clock that ACTION_UP
                        // reads.
                        downX = DensityUtils.pxToDp(x, application).toFloat()
                        downY = DensityUtils.pxToDp(y, application).toFloat()
                        downTime = System.currentTimeMillis()
                        // Reuses the state's tracker when there is one, otherwise obtains a new
                        // one; the down event is its first sample.
                        val tracker = velocityTracker
                        if (tracker == null) {
                            velocityTracker = VelocityTracker.obtain()
                        } else {
                            tracker.clear()
                        }
                        velocityTracker?.addMovement(event)
                        logger.log("processed MotionEvent.ACTION_DOWN event type")
                    }
                    MotionEvent.ACTION_MOVE -> {
                        velocityTracker?.addMovement(event)
                        logger.log("processed MotionEvent.ACTION_MOVE event type")
                    }
                    MotionEvent.ACTION_UP -> {
                        val pointerId = event.getPointerId(event.actionIndex)
                        val x = event.rawX.toInt()
                        val y = event.rawY.toInt()
                        val tracker = velocityTracker
                        if (tracker != null) {
                            // computeCurrentVelocity(1000) gives pixels per second. Each axis is
                            // offset by 0.5, truncated to an int and converted to dp, and velocity
                            // is their magnitude: 600 and 800 dp/s give 1000.
                            tracker.computeCurrentVelocity(1000)
                            val velocityX = DensityUtils.pxToDp(
                                (tracker.getXVelocity(pointerId) + 0.5f).toInt(),
                                application
                            )
                            val velocityY = DensityUtils.pxToDp(
                                (tracker.getYVelocity(pointerId) + 0.5f).toInt(),
                                application
                            )
                            velocity = sqrt(velocityY.toDouble().pow(2.0) + velocityX.toDouble().pow(2.0))
                        }
                        upX = DensityUtils.pxToDp(x, application)
                        upY = DensityUtils.pxToDp(y, application)
                        // Straight-line distance in dp between down and up: down (0, 0) and up
                        // (30, 40) give 50.
                        val deltaX = upX - downX
                        val deltaY = upY - downY
                        distance = sqrt((deltaY * deltaY + deltaX * deltaX).toDouble())
                        val elapsed = System.currentTimeMillis() - downTime

                        val result = GestureResult()
                        result.gestureDistance = distance
                        result.gestureVelocity = velocity
                        // A 50 dp distance is over 24, so that gesture counts as a swipe; a
                        // velocity of exactly 1000 gives 9, and only a higher one gives 10.
                        if (result.gestureDistance > 24.0) {
                            // Swipe: fast or slow, then its main direction
                            result.gesture = if (result.gestureVelocity > 1000.0) 10 else 9
                            // The larger axis sets the direction: deltaX 30 and deltaY 40 take the
                            // vertical branch, and positive deltaY gives 2.
                            result.fingerDirection = if (abs(deltaX) > abs(deltaY)) {
                                if (deltaX > 0f) 4 else 3
                            } else {
                                if (deltaY > 0f) 2 else 1
                            }
                        } else {
                            // Tap or long press
                            result.gesture = if (elapsed < 500L) 6 else 8
                        }

                        // Targets are scanned from the tail backwards, so the last view the
                        // collector added wins; views whose weak reference is already cleared are
                        // skipped.
                        val touchTargets = targets
                        if (touchTargets != null) {
                            // Topmost clickable view under the touch point
                            var node = touchTargets.tail
                            var clickableView: View? = null
                            while (node != null) {
                                val view = node.ref.get()
                                if (view != null && view.isClickable) {
                                    clickableView = view
                                    break
                                }
                                node = node.prev
                            }
                            if (clickableView != null) {
                                result.pathDescriptor = PathDescriptor(clickableView)
                                // A clickable view with no OnClickListener is marked unresponsive.
                                result.unresponsive = !clickableView.hasOnClickListeners()
                            } else {
                                // Otherwise the topmost view still alive
                                var fallbackNode = touchTargets.tail
                                var topmostView: View? = null
                                while (fallbackNode != null) {
                                    val view = fallbackNode.ref.get()
                                    if (view != null) {
                                        topmostView = view
                                        break
                                    }
                                    fallbackNode = fallbackNode.prev
                                }
                                result.pathDescriptor = topmostView?.let { PathDescriptor(it) }
                                result.unresponsive = true
                            }
                        }

                        val gestureListener = listener
                        if (gestureListener != null) {
                            // The cast throws ClassCastException if the listener is not a
                            // GestureDispatcher.
                            val gestureDispatcher = gestureListener as GestureDispatcher
                            gestureDispatcher.logger.debug(
                                "onGestureDetected() called with result [%s]",
                                result
                            )
                            val target = result.pathDescriptor
                            // A result whose target path has a segment for one of these web or
                            // Flutter views is logged but not dispatched; a null target is still
                            // dispatched.
                            val isWebContentTarget = target != null && (
                                target.path().contains(">WebView") ||
                                    target.path().contains(">RNCWebView") ||
                                    target.path().contains(">CapacitorWebView") ||
                                    target.path().contains(">SystemWebView") ||
                                    target.path().contains(">FlutterView")
                                )
                            if (!isWebContentTarget) {
                                gestureDispatcher.dispatch(result)
                            }
                        }

                        // Once the result is built, this gesture's target list is emptied the same
                        // way as on ACTION_DOWN.
                        targets?.let { previousTargets ->
                            var node = previousTargets.head
                            while (node != null) {
                                val next = node.next
                                node.ref.clear()
                                node.prev = null
                                node.next = null
                                node = next
                            }
                            previousTargets.head = null
                            previousTargets.tail = null
                        }
                        // The tracker is recycled and the whole GestureState replaced, with the
                        // dispatcher as its listener again, so the next ACTION_DOWN starts from
                        // fresh state.
                        velocityTracker?.recycle()
                        val newState = GestureState(d.application, d.viewLocator, SystemClock2())
                        d.state = newState
                        newState.listener = d
                        logger.log("processed MotionEvent.ACTION_UP event type")
                    }
                    else -> {
                        // Any other action, such as a cancel, ends the gesture without a result:
                        // the tracker is recycled and the state replaced.
                        velocityTracker?.recycle()
                        val newState = GestureState(d.application, d.viewLocator, SystemClock2())
                        d.state = newState
                        newState.listener = d
                        logger.warn(
                            "received unhandled event type: %s",
                            event.toString()
                        )
                    }
                }
            }
        }
        event.recycle()
    }
}
