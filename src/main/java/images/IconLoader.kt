package images

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat

/** Sets icons on image views, drawn from the resources of the view that holds them. */
object IconLoader {
    /** Shows the drawable [iconRes] of [owner]'s context in [image]. */
    fun setIcon(owner: View, iconRes: Int, image: ImageView) {
        image.setImageDrawable(ContextCompat.getDrawable(owner.context, iconRes))
    }
}
