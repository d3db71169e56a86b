/*
 * Card-style profile menu entry that inflates item_profile_menu_button into itself. Its child
 * views are looked up only into locals inside init, so nothing keeps a reference after
 * construction and callers must find children by id themselves. The one change init makes is
 * calling setVisibleOrGone(true) on the boolean text.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ahoy.setVisibleOrGone

class ProfileMenuButton
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    init {
        UiHelper.inflateInto(this, R.layout.item_profile_menu_button)

        val titleText = findViewById<TextView>(R.id.profile_menu_button_title)
        val iconView = findViewById<ImageView>(R.id.profile_menu_button_icon)
        val booleanText = findViewById<TextView>(R.id.profile_menu_button_boolean)
        val orderPriceView = findViewById<PriceView>(R.id.profile_menu_button_order_price)
        val emptySpace = findViewById<View>(R.id.empty_space)

        booleanText.setVisibleOrGone(true)
    }
}
