/*
 * A LifecycleOwner backed by a late-set LifecycleRegistry; reading lifecycle before registry is
 * assigned throws UninitializedPropertyAccessException.
 */
package app.capture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

internal class ViewLifecycleOwner : LifecycleOwner {

    var registered: Boolean = false

    lateinit var registry: LifecycleRegistry

    override val lifecycle: Lifecycle get() = registry
}
