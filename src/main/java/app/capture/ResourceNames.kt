package app.capture

import android.content.res.Resources
import android.view.View

/**
 * Written from its callers: the entry name of a view's id resource, or the given fallback when the
 * view has no id or its id names no resource.
 */
object ResourceNames {
    @JvmStatic
    fun getResourceEntryName(view: View, fallback: String): String {
        if (view.id == View.NO_ID) return fallback
        return try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Resources.NotFoundException) {
            fallback
        }
    }

    @JvmStatic
    fun getEntryName(view: View, fallback: String): String = getResourceEntryName(view, fallback)
}
