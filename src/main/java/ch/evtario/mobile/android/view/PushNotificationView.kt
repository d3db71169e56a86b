/*
 * Notification banner that inflates push_notification_view and exposes its header, body, action
 * button and dismiss button as public properties. The code that creates it fills in the texts and
 * attaches the click handlers. Init only sets the action button's label color, using the
 * global_main color resource.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper

class PushNotificationView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val headerText: TextView
    val bodyText: TextView
    val actionButton: RoundedCornerColoredLabel
    val dismissButton: LinearLayout

    init {
        UiHelper.inflateInto(this, R.layout.push_notification_view)

        headerText = findViewById(R.id.push_notification_header)
        bodyText = findViewById(R.id.push_notification_text)
        actionButton = findViewById(R.id.push_notification_action_button)
        dismissButton = findViewById(R.id.push_notification_dismiss_button)

        actionButton.setLabelColor(ContextCompat.getColor(context, R.color.global_main))
    }
}
