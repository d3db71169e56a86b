package app.capture

import android.view.MotionEvent

/** Takes the touch events of the app's windows. */
interface GestureSource {
    fun handleTouchEvent(event: MotionEvent)
}
