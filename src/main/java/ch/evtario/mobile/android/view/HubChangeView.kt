/*
 * Wires the cart, catalog and edit-address buttons of the hub_change_view layout to optional
 * caller actions through show, which ends by calling setVisibleOrGone(false) on this view. When a
 * button's action is non-null, a tap runs killView first, then the action, then
 * setVisibleOrGone(true) on this view. When the action is null, the tap does nothing, so killView
 * does not run either.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.Address
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone

class HubChangeView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

	// The layout has to be inflated before the child views are looked up.
	init {
		UiHelper.inflateInto(this, R.layout.hub_change_view)
	}

	val cartButton: View = findViewById(R.id.cart_button)

	val catalogButton: View = findViewById(R.id.catalog_button)

	val editAddressButton: View = findViewById(R.id.edit_address_button)

	fun show(actionCart: (() -> Unit)? = null, actionCatalog: (() -> Unit)? = null, actionEditAddress: ((List<Address>) -> Unit)? = null, killView: () -> Unit) {
		cartButton.setOnClickRunnable {
			actionCart?.let {
				killView()
				it()
				setVisibleOrGone(true)
			}
		}
		editAddressButton.setOnClickRunnable {
			actionEditAddress?.let {
				killView()
				// The edit-address action always receives an empty address list, never real
				// addresses.
				it(listOf())
				setVisibleOrGone(true)
			}
		}
		catalogButton.setOnClickRunnable {
			actionCatalog?.let {
				killView()
				it()
				setVisibleOrGone(true)
			}
		}
		setVisibleOrGone(false)
	}
}
