package ch.evtario.mobile.android

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A row that could be swiped open; both rows that use it (the delivery slots' restricted products,
 * the tracking list) turn swiping off, so it holds its content as a plain frame.
 */
class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isSwipeEnabled = true
        private set

    fun setSwipeEnabled(enabled: Boolean) {
        isSwipeEnabled = enabled
    }
}
