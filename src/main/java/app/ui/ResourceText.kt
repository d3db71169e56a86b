/*
 * Formats the string resource with its stored arguments through the given context.
 */
package app.ui

import android.content.Context

class ResourceText(
    private val resId: Int,
    vararg val formatArgs: Any,
) : ErrorMessage {
    override fun resolve(context: Context): String =
        context.getString(resId, *formatArgs)
}
