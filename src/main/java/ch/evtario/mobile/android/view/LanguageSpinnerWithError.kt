/*
 * Shows a language spinner behind a title view. Choosing an item copies its text into the title,
 * and a tap anywhere on this layout opens the dropdown through spinner.performClick. The
 * constructor sets the language icon, tints the arrow and converts 51dp to pixels. onMeasure uses
 * that pixel value as a fixed height unless the parent already demands an exact one.
 */
package ch.evtario.mobile.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import androidx.core.content.ContextCompat

class LanguageSpinnerWithError @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?,
	defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
	// The layout has to be inflated before the child views are looked up.
	init {
		UiHelper.inflateInto(this, R.layout.view_lang_spinner_with_error)
	}

	private val titleView: TextView = findViewById(R.id.view_lang_spinner_with_error_title)
	private val spinner: Spinner = findViewById(R.id.view_lang_spinner_with_error_spinner)
	private val minWidth: Int

	init {
		val languageIcon = findViewById<ImageView>(R.id.language_spinner_icon)
		val arrow = findViewById<ImageView>(R.id.view_lang_spinner_with_error_arrow)
		// At a display density of 2.0, 51dp becomes 102 pixels; toInt drops any fraction.
		minWidth = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 51f, UiHelper.DisplayUtils.getDisplayMetrics(context)
		).toInt()
		languageIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_language_black_24dp))
		arrow.setColorFilter(ContextCompat.getColor(context, R.color.search_grey_category))
		spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// This reads spinner.adapter, so the adapter must be set before any selection is
				// made.
				titleView.text = spinner.adapter.getItem(position).toString()
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {}
		}
		UiHelper.setDelayedClickListener(this) {
			spinner.performClick()
		}
	}

	@SuppressLint("SwitchIntDef")
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Only the height mode is checked, and the width spec always passes through unchanged.
		when (MeasureSpec.getMode(heightMeasureSpec)) {
			MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
				// Despite its name, minWidth becomes an EXACTLY height here, e.g. 102 pixels at
				// density 2.0. An EXACTLY height from the parent is kept as given.
				val maxWidth = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
				super.onMeasure(widthMeasureSpec, maxWidth)
			}
			else -> {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec)
			}
		}
	}

	fun setSelection(position: Int) {
		spinner.setSelection(position)
	}

	companion object {
		const val DEFAULT_VALUE = 0
	}
}
