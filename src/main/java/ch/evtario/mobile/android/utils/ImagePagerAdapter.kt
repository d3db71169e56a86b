/*
 * Pager adapter that builds one center-cropped ImageView for each URI string in imagesList and
 * loads the image into it through the request manager from GlideRequestManagers. The ImageView is
 * both the view added to the pager and the page object that is returned. That is why
 * isViewFromObject compares the view to it and destroyItem removes it by casting.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class ImagePagerAdapter(
    private val mContext: Context,
    private val imagesList: ArrayList<String>,
) : PagerAdapter() {
    /**
     * The container is expected to be a ViewPager, because a different ViewGroup fails the cast.
     */
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any,
    ) = (container as ViewPager).removeView(obj as ImageView)

    override fun getCount(): Int = imagesList.size

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Any {
        // Any failure is reported to FirebaseCrashlytics, and an empty ImageView is returned as the
        // page object.
        return try {
            val imageView = ImageView(mContext)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val reqManager = GlideRequestManagers.getGlideRequestManager(mContext)
            reqManager.loadUri(Uri.parse(imagesList[position])).into(imageView)
            (container as ViewPager).addView(imageView, 0)
            imageView
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            // The fallback view is still added to the pager, so destroyItem and isViewFromObject
            // handle it like any other page.
            ImageView(mContext).also { (container as ViewPager).addView(it, 0) }
        }
    }

    override fun isViewFromObject(
        view: View,
        obj: Any,
    ): Boolean = view == obj as ImageView
}
