/*
 * Routes a click by action either to a producer-details description toggle for a Supplier or to
 * the notifications adapter's item binding, casting each argument to the type its branch needs.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.ui.profile.NotificationsAdapter
import app.notification.EvtarioNotification

class SupplierToggleClickListener(
    private val action: Int,
    private val supplierUrl: String,
    private val target: Any,
    private val extra: Any,
    private val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                (target as ProducerDetailsFragment).toggleDescription(supplierUrl, payload as Supplier)
            }
            else -> {
                // Any action other than 0 uses all four arguments, so extra must be an
                // EvtarioNotification and payload a NotificationsAdapter.
                NotificationsAdapter.bindCurrentItem(
                    target as NotificationsAdapter.NotificationViewHolder,
                    extra as EvtarioNotification,
                    payload as NotificationsAdapter,
                    supplierUrl
                )
            }
        }
    }
}
