/*
 * Inflates a small calendar-style icon and fills its month and day-of-month labels from a DateTime
 * through the shared DateUtils formats.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.logic.api.DateTime
import ahoy.DateUtils

class DateIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        UiHelper.inflateInto(this, R.layout.view_date_icon)
    }

    fun setDate(date: DateTime) {
        val monthView = findViewById<TextView>(R.id.date_view_month)
        monthView.text = DateUtils.monthFormat.format(date)
        val dayView = findViewById<TextView>(R.id.date_view_day_of_month)
        dayView.text = DateUtils.dayFormat.format(date)
    }

}
