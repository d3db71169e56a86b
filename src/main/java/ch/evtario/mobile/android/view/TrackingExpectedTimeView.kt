/*
 * Shows a courier message built from a string resource, with the delivery time in the main app
 * color and bold, plus an optional date line below.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ahoy.ViewUtils
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper

class TrackingExpectedTimeView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    // The layout has to be inflated before the child views below are looked up
    init {
        UiHelper.inflateInto(this, R.layout.view_tracking_expected_delivery_time)
    }

    private val mainText: TextView = findViewById(R.id.expected_delivery_time_main)
    private val bodyText: TextView = findViewById(R.id.view_tracking_expected_delivery_time_body)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Formats the message, shows the body line, then applies spans to the first occurrence of
     * deliveryTime in the text.
     */
    fun setCourierInfo(courierName: String, deliveryTime: String) {
        val courierInfo = context.getString(R.string.common_tracking_courier_info, courierName, deliveryTime)
        ViewUtils.setVisibleOrGone(bodyText, true)
        mainText.text = courierInfo

        // Highlight the delivery time within the message
        val mainColor = context?.getColor(R.color.global_main)
        val messageFragment = SpannableString(mainText.text)
        // If deliveryTime does not appear in the formatted text, begin is -1 and setSpan throws
        // IndexOutOfBoundsException; the catch then leaves the plain, unstyled message in place.
        val begin = mainText.text.indexOf(deliveryTime)
        // For example, "Arrives at 14:30" with deliveryTime "14:30" gives begin 11 and end 16.
        val end = mainText.text.indexOf(deliveryTime) + deliveryTime.length
        try {
            messageFragment.setSpan(mainColor?.let { ForegroundColorSpan(it) }, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            messageFragment.setSpan(
                StyleSpan(Typeface.BOLD),
                begin,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Only reached when both spans were applied, so the text is never left partly styled.
            mainText.text = messageFragment
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
        }
    }

    /**
     * Alias for setCourierInfo with the same arguments.
     */
    fun setText(courierName: String, deliveryTime: String) = setCourierInfo(courierName, deliveryTime)

    fun setDate(date: String) {
        // An empty date keeps whatever text the body line already had.
        if (date.isNotEmpty()) { bodyText.text = date }
    }
}
