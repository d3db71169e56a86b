package app.capture

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.solraren.android.common.features.logging.CsLogger
import java.lang.ref.WeakReference

/**
 * Lies over each resumed activity's window: wraps its callback, so that its touch events reach
 * the SDK (WindowCallbackWrapper), and keeps its root view, where MotionEventProcessor looks for
 * the views a gesture touched.
 */
class GlassPane(
    val motionEventMutableRepository: MotionEventRepository,
    val dispatcher: GestureDispatcher,
) : Application.ActivityLifecycleCallbacks {
    val logger = CsLogger("GlassPane")
    var rootRef = WeakReference<ViewGroup>(null)

    override fun onActivityResumed(activity: Activity) {
        val window = activity.window
        val callback = window.callback
        if (callback !is WindowCallbackWrapper) {
            window.callback = WindowCallbackWrapper.wrappers.getOrPut(callback) { WindowCallbackWrapper(callback) }
        }
        rootRef = WeakReference(window.decorView as? ViewGroup)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
