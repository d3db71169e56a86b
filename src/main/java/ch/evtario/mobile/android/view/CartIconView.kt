/*
 * Inflates a cart badge with a franc currency label and a price, and exposes a clickable area that
 * callers hook through setOnRippleClickListener.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import java.math.BigDecimal
import java.util.Locale

class CartIconView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    private val priceView: TextView
    private val currencyView: TextView
    val clickableArea: View

    init {
        UiHelper.inflateInto(this, R.layout.view_cart_icon)
        currencyView = findViewById(R.id.view_cart_icon_currency)
        priceView = findViewById(R.id.view_cart_icon_price)
        val countView = findViewById<TextView>(R.id.view_cart_icon_count)
        clickableArea = findViewById<View>(R.id.view_cart_icon_clickable_area)
        val loaderView = findViewById<View>(R.id.view_cart_icon_loader)
    }

    fun setOnRippleClickListener(action: () -> Unit) {
        // The listener is attached to clickableArea rather than to the badge itself.
        UiHelper.setDelayedClickListener(clickableArea, View.OnClickListener { action() })
    }

    fun setPrice(price: BigDecimal) {
        currencyView.text = context.getString(R.string.common_franc_currency)
        // Locale.US keeps a dot as the decimal separator on any device, and BigDecimal is rounded
        // half-up to two places, so 12.5 shows 12.50 and 1.005 shows 1.01.
        priceView.text = String.format(Locale.US, "%.2f", price)
    }

}
