/*
 * Inflates the alert layout into this frame and keeps references to its header, text and close
 * button; nothing here reads or changes them afterwards.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper

class AlertView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    private val alertHeader: TextView
    private val alertText: TextView
    private val alertCloseButton: View


    init {
        // Inflation has to run first, because the lookups below search the children it adds.
        UiHelper.inflateInto(this, R.layout.view_alert)
        alertHeader = findViewById(R.id.alert_header)
        alertText = findViewById(R.id.alert_text)
        alertCloseButton = findViewById(R.id.alert_close_button)
    }

}
