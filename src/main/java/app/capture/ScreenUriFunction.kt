/*
 * Builds a screen URI from the app URI. It appends the activity class name with "Activity"
 * removed, then the fragment class name with "Fragment" removed plus the largest view's resource
 * entry name, and finally the activity title.
 */
package app.capture

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import androidx.fragment.app.Fragment

internal class ScreenUriFunction(
    private val activity: Activity,
    private val fragment: Fragment,
    private val pathBuilder: PathGenerator
) : (ViewGroup?) -> String {
    override fun invoke(rootView: ViewGroup?): String {
        val appUri: Uri = pathBuilder.appUri
        val screenName = activity.javaClass.simpleName.replace("Activity", "")
        var fragmentName: String? = fragment.javaClass.simpleName.replace("Fragment", "")
        val uriBuilder = appUri.buildUpon()

        rootView?.let { root ->
            val largestView = pathBuilder.viewUtil.getBiggestViewInHierarchy(root)
            val largestViewDesc = "id_${largestView.javaClass.simpleName}"
            val largestViewTag = ResourceNames.getResourceEntryName(largestView, largestViewDesc)
            // With a null root view the fragment segment has no suffix, e.g. "Home" for
            // HomeFragment.
            fragmentName += "_$largestViewTag"
        }

        uriBuilder.appendPath(screenName).appendPath(fragmentName)
        with(pathBuilder) { uriBuilder.appendActivityTitle(activity) }
        return uriBuilder.toString()
    }
}
