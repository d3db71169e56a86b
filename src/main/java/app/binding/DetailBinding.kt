package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/** The profile header: a frame with the user's picture and name. */
class DetailBinding(
    private val rootView: FrameLayout,
    val profileImage: ImageView,
    val profileName: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
