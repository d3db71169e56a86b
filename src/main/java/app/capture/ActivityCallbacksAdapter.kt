/*
 * Implements six activity lifecycle callbacks as final no-ops, so subclasses can only supply
 * onActivityCreated, which stays abstract, and cannot override the others.
 */
package app.capture

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class ActivityCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    final override fun onActivityDestroyed(activity: Activity) {}
    final override fun onActivityPaused(activity: Activity) {}
    final override fun onActivityResumed(activity: Activity) {}
    final override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    final override fun onActivityStarted(activity: Activity) {}
    final override fun onActivityStopped(activity: Activity) {}
}
