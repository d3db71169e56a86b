/*
 * Turns a root view into a page URL string: the PathGenerator builds a path from its app URI, the
 * view and the activity, a title query parameter is added for a non-empty pageTitle, and the
 * result is logged.
 */
package app.capture

import android.app.Activity
import android.view.ViewGroup

internal class PageUrlBuilder(
    val activity: Activity,
    val pageTitle: String,
    val urlBuilder: PathGenerator,
) : (ViewGroup) -> String
{
    override operator fun invoke(rootView: ViewGroup): String =
        urlBuilder.buildPath(
            urlBuilder.appUri,
            rootView,
            activity
        ).also { urlPath ->
            if (pageTitle.isNotEmpty()) {
                urlPath.appendQueryParameter("title", pageTitle)
            }
        }.toString().also {
            urlBuilder.logger.debug("Complete Path: %s", it)
        }
}
