/*
 * Holds the main screen's views, each found once by id when inflate builds the binding. Callers
 * reach the content frame, error text, progress bars, push banner, checkout bar and bottom
 * navigation without further lookups.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.PushNotificationView
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The views of R.layout.activity_main, as view binding gives them. */
class ActivityMainBinding private constructor(
    private val rootView: LinearLayout,
    val mainContent: FrameLayout,
    val mainError: TextView,
    val mainProgress: ProgressBar,
    val pushNotification: PushNotificationView,
    val checkoutBar: LinearLayout,
    val checkoutTotal: TextView,
    val checkoutButton: Button,
    val cartProgressBar: ProgressBar,
    val bottomNavigation: BottomNavigationView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // With no parent, the root LinearLayout gets no layout params from its XML, and the
            // view it is later added to supplies them. The cast throws if the layout's root is not
            // a LinearLayout.
            val root = inflater.inflate(R.layout.activity_main, null, false) as LinearLayout
            return ActivityMainBinding(
                root,
                root.findViewById<FrameLayout>(R.id.main_content)!!,
                root.findViewById<TextView>(R.id.main_error)!!,
                root.findViewById<ProgressBar>(R.id.main_progress)!!,
                root.findViewById<PushNotificationView>(R.id.push_notification)!!,
                root.findViewById<LinearLayout>(R.id.checkout_bar)!!,
                root.findViewById<TextView>(R.id.checkout_total)!!,
                root.findViewById<Button>(R.id.checkout_button)!!,
                root.findViewById<ProgressBar>(R.id.cart_progress_bar)!!,
                root.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!,
            )
        }
    }
}
