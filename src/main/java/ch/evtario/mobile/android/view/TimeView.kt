/*
 * A row view for a delivery time slot, with a time label, delivery price, alert icon and card,
 * inflated from its own layout and changed through setters.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import androidx.core.content.ContextCompat

class TimeView(
  context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    // The layout has to be inflated before the child views below are looked up
    init {
        UiHelper.inflateInto(this, R.layout.view_time)
    }

    val timeText: TextView = findViewById(R.id.date_picker_time_text)
    private val deliveryPrice: AppCompatTextView = findViewById(R.id.date_picker_delivery_price)
    val alertIcon: ImageView = findViewById(R.id.date_picker_alert)
    private val cardView: CardView = findViewById(R.id.date_picker_time_card_view)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setTimeFromLabel(label: String) {
        timeText.text = label
    }

    /**
     * Takes a color resource id, resolves it, and tints the alert icon with it.
     */
    fun setAlertColor(colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        alertIcon.setColorFilter(color)
    }

    /**
     * Gives callers direct access to the inner card view.
     */
    val cardViewParent: CardView get() {
        return cardView
    }
    fun setDeliveryPrice(price: String) {
        deliveryPrice.text = price
    }

    /**
     * Unlike the other color setters, this takes an already resolved color int, not a resource id.
     */
    fun setHeaderColor(color: Int) {
        timeText.setTextColor(color)
    }

    fun setPriceTextColor(colorRes: Int) {
        // Resolves the resource through Resources.getColor with a null theme.
        val color = resources.getColor(colorRes, null)
        deliveryPrice.setTextColor(color)
    }
}
