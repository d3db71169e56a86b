/*
 * Lists the user's carts (orders) so one can be chosen, with the current cart moved to the top and
 * preselected, plus a skip button. setUp must run first. It stores the callbacks, reorders the
 * caller's list in place, builds the CartSelectionAdapter over that same list and selects the
 * first entry. updateOrderProducts later feeds each order's products into the adapter.
 * showSelector reports the display through a caller callback and changes the view's visibility.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.api.Order
import ch.evtario.mobile.android.utils.CartSelectionAdapter
import ahoy.setVisibleOrGone

class SelectCartView : FrameLayout {
	companion object {
		const val NO_STATE = 0
	}
	
	// Master constructor
	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int
	) : super(context, attrs, defStyleAttr)
	
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	
	// The layout has to be inflated before the views below are looked up
	init {
		UiHelper.inflateInto(this, R.layout.cart_selection_view)
	}
	
	// Helper Variables
	private lateinit var setCartSelectorShownDate: () -> Unit
	private val skipButton: View = findViewById(R.id.cart_selection_skip_button)
	private val recyclerView: RecyclerView = findViewById(R.id.cart_selection_recycler)
	var items = mutableListOf<Order>()
	lateinit var adapter: CartSelectionAdapter
	lateinit var skipAction: () -> Unit

	/**
	 * Moves the order whose number matches currentOrder to index 0. It first removes every entry
	 * with that number, so the order appears once. Example: numbers [A, B, C] with currentOrder C
	 * become [C, A, B]. With no match, the list is unchanged.
	 */
	private fun setCurrentCartAsFirst(currentOrder: String?) {
		items.find { it.number == currentOrder }?.let { order ->
			items.removeAll { it.number == order.number }
			items.add(0, order)
		}
	}
	
	/**
	 * Records when the selector was shown and closes it (setVisibleOrGone(true) hides a view).
	 * setUp must run first, or the lateinit callback throws.
	 */
	fun showSelector() {
		setCartSelectorShownDate()
		this.setVisibleOrGone(true)
	}
	
	/**
	 * Stores the products for one order in the adapter, replacing the first existing entry with
	 * that number or adding a new one. Either way the entry ends up last. The adapter must already
	 * exist, so setUp has to run first.
	 */
	fun updateOrderProducts(
		orderNumber: String, products: List<Product>
	) {
		adapter.subItemsByNumber.apply {
			find { it.first == orderNumber }?.let { order ->
				remove(order)
				add(Pair(orderNumber, products))
			} ?: run {
				add(Pair(orderNumber, products))
			}
		}
		adapter.notifyDataSetChanged()
	}
	
	fun setUp(
		orders: List<Order>,
		selectAction: (Order) -> Unit,
		copyAction: (Order) -> Unit,
		skipAction: () -> Unit,
		useCartAction: (Order) -> Any,
		setCartSelectorShownDate: () -> Unit,
		currentOrder: String?

	) {
		this@SelectCartView.setCartSelectorShownDate = setCartSelectorShownDate
		this@SelectCartView.skipAction = skipAction
		// The caller's list is cast and reordered in place, and the adapter receives the same
		// instance. Changes made through either one show up in both.
		this@SelectCartView.items = orders as MutableList<Order>
		// Runs before the adapter is built, so position 0 holds the current cart whenever one
		// matches.
		setCurrentCartAsFirst(currentOrder)
		skipButton.setOnClickListener { skipAction() }
		
		adapter = CartSelectionAdapter(context, copyAction, selectAction, useCartAction, currentOrder)
		adapter.orders = this@SelectCartView.items
		adapter.notifyDataSetChanged()
		recyclerView.adapter = adapter
		
		// Preselects the top entry, which is the current cart when one matched, and reports it
		// through selectAction. An empty list selects nothing.
		this@SelectCartView.items.firstOrNull()?.let {
			selectAction(it)
			adapter.selectedPosition = 0
			adapter.notifyDataSetChanged()
		}
		
		// Shown (setVisibleOrGone(false)) until showSelector closes it.
		this.setVisibleOrGone(false)
	}
}
