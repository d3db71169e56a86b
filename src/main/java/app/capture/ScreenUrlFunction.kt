/*
 * Acts as a function from a view group to its screen path: the generator builds a path from its
 * app URI, the view and the activity, then appends the activity title.
 */
package app.capture

import android.app.Activity
import android.view.ViewGroup

internal class ScreenUrlFunction(
    private val activity: Activity,
    private val viewUrlBuilder: PathGenerator,
) : (ViewGroup) -> String {
    override fun invoke(output: ViewGroup): String {
        val builder = viewUrlBuilder.buildPath(viewUrlBuilder.appUri, output, activity)
        // with puts the generator in scope so its member extension can be called on the builder.
        with(viewUrlBuilder) { builder.appendActivityTitle(activity) }
        val path = builder.toString()
        viewUrlBuilder.logger.debug("Complete Path: %s", path)

        return path
    }
}
