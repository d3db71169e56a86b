/*
 * Binds the payment success screen: an info text, two action buttons, a feedback area and its
 * image, all found once when inflated. The buttons and the feedback area are typed as plain View,
 * so callers set listeners and visibility without knowing their widget class.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R

/** The views of R.layout.fragment_payment_success, as view binding gives them. */
class FragmentPaymentSuccessBinding private constructor(
    private val rootView: View,
    val paymentSuccessInfo: TextView,
    val paymentSuccessTrackOrderButton: View,
    val paymentSuccessContinueShoppingButton: View,
    val paymentSuccessFeedback: View,
    val paymentSuccessFeedbackImage: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentPaymentSuccessBinding {
            // attachToParent false returns the layout's own root, and parent then only lends
            // layout parameters.
            val root = inflater.inflate(R.layout.fragment_payment_success, parent, attachToParent)
            // Five lookups, each ending in !!, so one missing id throws NullPointerException
            // before any binding exists.
            return FragmentPaymentSuccessBinding(
                root,
                root.findViewById(R.id.payment_success_info)!!,
                root.findViewById(R.id.payment_success_track_order_button)!!,
                root.findViewById(R.id.payment_success_continue_shopping_button)!!,
                root.findViewById(R.id.payment_success_feedback)!!,
                root.findViewById(R.id.payment_success_feedback_image)!!,
            )
        }
    }
}
