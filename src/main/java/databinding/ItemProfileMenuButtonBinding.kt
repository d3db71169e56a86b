package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import com.google.android.material.card.MaterialCardView

/** The views of one profile menu row (R.layout.item_profile_menu_button): the card, its icon and its text. */
class ItemProfileMenuButtonBinding(
    val profileMenuButton: MaterialCardView,
    val profileMenuButtonIcon: ImageView,
    val profileMenuButtonText: TextView,
) : ViewBinding {
    override fun getRoot(): View = profileMenuButton

    companion object {
        fun bind(view: View) = ItemProfileMenuButtonBinding(
            view as MaterialCardView,
            ViewBindings.findChildViewById(view, R.id.profile_menu_button_icon)!!,
            ViewBindings.findChildViewById(view, R.id.profile_menu_button_title)!!,
        )
    }
}
