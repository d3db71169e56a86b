/*
 * Handles a click by an integer action code, casting source and target to the types that code
 * expects. Depending on the code, it closes the delivery time menu, passes a pass plan to its
 * adapter's callback, or clears a push notification.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.view.View

import ch.evtario.mobile.android.api.EvtarioPassPlan
import ch.evtario.mobile.android.ui.profile.EvtarioPassSubscriptionAdapter
import ch.evtario.mobile.android.view.PushNotificationView

class SwitchingClickListener(
    val action: Int,
    val source: Any,
    val target: Any,
) : View.OnClickListener {

    // action 0: delivery time menu dialog, 1: Evtario pass plan, otherwise: push notification view
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val fragment = source as DeliveryTimeFragment
                val dialog = target as Dialog
                // popBackStack only enqueues the pop, so the dialog is dismissed before the
                // fragment actually leaves the back stack.
                fragment.parentFragmentManager.popBackStack()
                dialog.dismiss()
            }
            1 -> {
                val adapter = source as EvtarioPassSubscriptionAdapter
                val evtarioPassPlan = target as EvtarioPassPlan
                adapter.onPlanItemClicked.invoke(evtarioPassPlan)
            }
            else -> {
                // The source must be a function taking no arguments. After it runs, the
                // notification view is marked not clickable.
                val clearPushDataAndHideView = source as Function0<*>
                val pushNotificationView = target as PushNotificationView
                clearPushDataAndHideView.invoke()
                pushNotificationView.isClickable = false
            }
        }
    }
}
