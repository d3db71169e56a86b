package ch.evtario.mobile.android

import android.content.Context
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Clicks closer together than this on one view run the listener once. */
private const val CLICK_INTERVAL_MS = 500L

/**
 * Sets [listener] as this view's click listener, ignoring a click that follows the previous one on
 * this view within [CLICK_INTERVAL_MS], so that a double tap doesn't run an action twice.
 */
fun View.setDelayedClickListener(listener: View.OnClickListener) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= CLICK_INTERVAL_MS) {
            lastClick = now
            listener.onClick(view)
        }
    }
}

/** View helpers that the views and lists call by this name. */
object UiHelper {
    /** Inflates [id] into [view], which becomes the parent of the layout's views. */
    @JvmStatic
    fun inflateInto(view: ViewGroup, @LayoutRes id: Int): View =
        LayoutInflater.from(view.context).inflate(id, view, true)

    /** [dp] in pixels on [context]'s display. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DisplayUtils.getDisplayMetrics(context))

    @JvmStatic
    fun setDelayedClickListener(view: View, listener: View.OnClickListener) =
        view.setDelayedClickListener(listener)

    object DisplayUtils {
        @JvmStatic
        fun getDisplayMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

        @JvmStatic
        fun getDisplayMetrics2(context: Context): DisplayMetrics = getDisplayMetrics(context)

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Float = UiHelper.dpToPx(context, dp)
    }
}
