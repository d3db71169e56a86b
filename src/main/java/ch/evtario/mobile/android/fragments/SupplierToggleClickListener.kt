package ch.evtario.mobile.android.fragments

import android.view.View
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.ui.profile.NotificationsAdapter
import app.binding.PagerDetailBinding
import app.notification.EvtarioNotification
import ahoy.ViewUtils

/**
 * Click handler whose branch is picked by action; target, extra and payload are cast per branch,
 * so a mismatched pairing throws ClassCastException on click.
 */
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
                val fragment = target as ProducerDetailsFragment
                val binding = extra as PagerDetailBinding
                val supplier = payload as Supplier
                // fragment.loaded holds the expanded state: expanding shows the long description
                // and rotates the image to 180 degrees, collapsing restores the short description
                // and 0 degrees.
                if (!fragment.loaded) {
                    fragment.loaded = true
                    binding.imageMain.rotation = 180f
                    binding.titleText.setText(supplier.longDescription)
                    ViewUtils.setVisibleOrGone(binding.visitWebsiteButton, false)
                } else {
                    fragment.loaded = false
                    binding.imageMain.rotation = 0f
                    binding.titleText.setText(supplier.shortDescription)
                    // The website button is toggled back only when supplierUrl is non-empty.
                    if (supplierUrl != ""){
                        ViewUtils.setVisibleOrGone(binding.visitWebsiteButton, true)
                    }
                }
            }
            else -> {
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
