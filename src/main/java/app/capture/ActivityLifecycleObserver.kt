/*
 * Forwards the first activity creation to the shared ViewLifecycleOwner, moving its registry to
 * CREATED; the owner's registered flag keeps later activities from dispatching ON_CREATE again.
 */
package app.capture

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.capture.ViewLifecycleOwner

internal class ActivityLifecycleObserver(
    val viewTraverser: ViewLifecycleOwner
) : ActivityCallbacksAdapter() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Dispatch ON_CREATE to the registry only once
        viewTraverser.run {
            if (!registered) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
                registered = true
            }
        }
    }
}
