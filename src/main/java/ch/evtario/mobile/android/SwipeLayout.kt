package ch.evtario.mobile.android

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The container of a product row, which may let the row be swiped aside; the lists that use it turn that off. */
class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var isSwipeEnabled = true
        private set

    fun setSwipeEnabled(enabled: Boolean) {
        isSwipeEnabled = enabled
    }
}
