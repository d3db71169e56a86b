/*
 * A quantity stepper: setCurrentQuantity parses and shows a quantity and enables the minus and
 * plus buttons. The button handlers change currentValue only when the caller's canDecrease or
 * canIncrease callback returns true.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ahoy.setClickListener

class IncreaseDecreaseVariantView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

	// The layout has to be inflated before the child views are looked up.
	init {
		UiHelper.inflateInto(this, R.layout.view_increase_decrease_variant)
	}

	var canIncrease: (() -> Boolean)? = null

	var canDecrease: (() -> Boolean)? = null

	private val quantityText: TextView = findViewById(R.id.view_increase_decrease_quantity)

	var maxValue = 0

	private val minusButton: View = findViewById(R.id.view_increase_decrease_minus_button)

	private val plusButton: View = findViewById(R.id.view_increase_decrease_plus_button)

	var currentValue: Int = 0

	init {
		minusButton.setClickListener {
			// A null canDecrease skips the change, and the count never drops below 0. Only
			// setCurrentQuantity refreshes the text and button states, not a click.
			canDecrease?.invoke()?.let { if (it && currentValue > 0) currentValue-- }
		}
		plusButton.setClickListener {
			// This handler does not check maxValue; only the plus button's enabled state does.
			canIncrease?.invoke()?.let { if (it) currentValue++ }
		}
	}

	fun setCurrentQuantity(s: String?) {
		// Only the first space-separated token is parsed: "3 pcs" gives 3, null gives 0, and a
		// non-numeric token makes toInt throw NumberFormatException.
		currentValue = s?.split(" ")?.firstOrNull()?.toInt() ?: 0
		quantityText.text = s
		minusButton.isEnabled = currentValue > 0
		// This reads maxValue as it is now, so set maxValue first: with maxValue 5, "5 pcs"
		// disables plus.
		plusButton.isEnabled = currentValue < maxValue
	}
}
