package app.capture

import android.app.Application
import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.solraren.android.common.features.logging.CsLogger
import i6.ScreenTitleProvider

internal class PathGenerator(
    private val application: Application,
    val viewUtil: DensityUtils,
) {

    val logger = CsLogger("PathGenerator")

    val appUri: Uri get() = Uri.parse("app-and://${application.packageName}")

    /**
     * replace removes every "Activity" in the class name, so MainActivity becomes Main.
     */
    fun buildPath(currentUri: Uri, fragmentHost: ViewGroup?, activity: Activity): Uri.Builder =
        currentUri.buildUpon().apply {
            // Root activity path
            appendPath(activity.javaClass.simpleName.replace("Activity", ""))

            // Amend path with the resource name of the biggest view in the hierarchy
            fragmentHost?.let {
                val container = viewUtil.getBiggestViewInHierarchy(it)
                // For example, a FrameLayout container gives "id_FrameLayout".
                val className = "id_${container.javaClass.simpleName}"

                appendPath(ResourceNames.getResourceEntryName(container, className))
            }
        }

    /**
     * Append activity title to the uri
     *
     * @receiver Uri.Builder of the activity Uri
     * @param activity related to the activity Uri
     */
    @JvmName("appendActivityTitle")
    internal fun Uri.Builder.appendActivityTitle(activity: Activity) {
        // A title from ScreenTitleProvider takes precedence over the action bar.
        val screenName = when (val providedTitle = (activity as? ScreenTitleProvider)?.getScreenTitle()) {
            null -> {
                val actionBar = if (activity is androidx.appcompat.app.AppCompatActivity) {
                    activity.supportActionBar?.title
                } else {
                    activity.actionBar?.title
                }

                // An empty action bar title falls back to the activity title.
                actionBar?.takeIf { it.isNotEmpty() } ?: activity.title
            }

            else -> {
                // An empty provided title gives null and does not fall back to the action bar.
                providedTitle.takeIf { it.isNotEmpty() }
            }
        }

        // No "title" parameter is added unless a non-empty title results.
        screenName?.toString()?.takeIf { it.isNotEmpty() }
            ?.let { appendQueryParameter("title", it) }
    }

}
