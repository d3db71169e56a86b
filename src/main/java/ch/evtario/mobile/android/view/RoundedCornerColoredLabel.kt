/*
 * A text label drawn on a rounded, solid-colour background, with a ripple when the label is
 * clickable. It can also replace a "[family-icon]" marker in its text with an image. The colour
 * comes from the labelColor attribute at construction and can be changed later through
 * setLabelColor. addFamilyIcon works on whatever text is set when it is called.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import android.text.style.ImageSpan

class RoundedCornerColoredLabel : AppCompatTextView {
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		// Transparent is used when the label color is unset.
		context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerColoredLabel, defStyleAttr, 0).apply {
			setLabelColor(getColor(R.styleable.RoundedCornerColoredLabel_labelColor, Color.TRANSPARENT))
			// Recycling hands the TypedArray back for reuse, so it comes after the colour has been
			// read.
			recycle()
		}
	}
	
	/**
	 * Replaces the first "[family-icon]" in the current text with the ribbon image, sized width by
	 * height pixels. If the drawable cannot be loaded, the text stays unchanged.
	 */
	fun addFamilyIcon(width: Int, height: Int) {
		val ssb = SpannableStringBuilder(text)
		val sticker = ContextCompat.getDrawable(context, R.drawable.evtario_family_ribbon_chicken) ?: return
		// mutate detaches this drawable's state from other drawables loaded from the same
		// resource.
		sticker.mutate()
		
		sticker.setBounds(
			0,
			0,
			width,
			height
		)
		
		val text = text
		// Example: in "Kids [family-icon]" the marker starts at 5. Because the marker is 13
		// characters long, the span covers 5 to 18.
		val indexElementToReplace = text.indexOf("[family-icon]")
		
		ssb.setSpan(
			ImageSpan(sticker),
			indexElementToReplace,
			indexElementToReplace + "[family-icon]".length,
			Spannable.SPAN_INCLUSIVE_EXCLUSIVE
		)
		setText(ssb, TextView.BufferType.SPANNABLE)
	}
	
	/**
	 * The ripple choice depends on isClickable at the time of the call. A label made clickable
	 * later keeps its plain background until this runs again. If the ripple colour list is
	 * missing, the background becomes null.
	 */
	fun setLabelColor(backgroundColor: Int) {
		val gradientDrawable = GradientDrawable().apply {
			// Converts a 4 dp corner radius to pixels for the screen's density.
			cornerRadius = UiHelper.dpToPx(context, 4f)
			setColor(backgroundColor)
		}
		
		background = if (isClickable)
			ContextCompat.getColorStateList(context, R.color.ripple_light)?.let {
				RippleDrawable(it, gradientDrawable, null)
			}
		else
			gradientDrawable
	}
}
