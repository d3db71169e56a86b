/*
 * A frame view that inflates the user notifications layout into itself at construction, so its
 * recycler and close button exist as soon as the view is created.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper

class UserNotificationView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        UiHelper.inflateInto(this, R.layout.user_notifications_view)
        val notificationRecycler: RecyclerView = findViewById(R.id.all_user_notification_recycler)
        val closeButton: View = findViewById(R.id.user_notification_view_close_button)
    }
}
