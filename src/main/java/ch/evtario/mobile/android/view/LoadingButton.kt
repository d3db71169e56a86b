/*
 * A button styled once at construction from LoadingButton XML attributes. The bar and text colors
 * default to white, and the background defaults to a green rounded drawable. setIsInProgress
 * switches the progress bar, the text or action icon, and the enabled state. Set iconOnlyMode and
 * iconId before calling it, because they are read only there.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import androidx.core.content.ContextCompat
import ahoy.setVisibleOrGone

class LoadingButton @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?,
	defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

	// The layout has to be inflated before the child views are looked up.
	init {
		UiHelper.inflateInto(this, R.layout.view_loading_button)
	}

	var iconId: Int? = null

	private val iconContainer = findViewById<View>(R.id.view_loading_button_icon_container)!!

	private val buttonText = findViewById<TextView>(R.id.view_loading_button_text)!!

	private val progressBar = findViewById<MaterialLoadingBar>(R.id.view_loading_button_bar)!!

	private val actionIcon = findViewById<ImageView>(R.id.view_loading_button_action_icon)!!

	var iconOnlyMode = false

	init {
		findViewById<View>(R.id.view_loading_button_icon)
		val typedArray =
			context.obtainStyledAttributes(attrs, R.styleable.LoadingButton)
		val buttonText = typedArray.getString(R.styleable.LoadingButton_loadingButtonText)
		val background = typedArray.getDrawable(R.styleable.LoadingButton_loadingButtonBackground)
		val barColor = typedArray.getColor(
			R.styleable.LoadingButton_loadingButtonBarColor,
			ContextCompat.getColor(context, android.R.color.white)
		)
		val textColor =
			typedArray.getColor(R.styleable.LoadingButton_loadingButtonTextColor, ContextCompat.getColor(context, android.R.color.white))
		// Every attribute is copied into a local before recycle, since the TypedArray must not be
		// used after it.
		typedArray.recycle()
		// The local buttonText shadows the property, hence the qualified name; a missing attribute
		// keeps the layout's text.
		buttonText?.run { this@LoadingButton.buttonText.text = this }
		progressBar.setColor(barColor)
		val bg = background ?: ContextCompat.getDrawable(context, R.drawable.global_round_green_background)
		this.background = bg
		this.buttonText.setTextColor(textColor)
		// Applies the not-in-progress state while iconOnlyMode is still false.
		setIsInProgress(false)
	}

	fun setButtonText(text: String) {
		buttonText.text = text
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		// setIsInProgress assigns isEnabled, which lands here, so the text view follows the
		// button's enabled state.
		buttonText.isEnabled = enabled
	}

	fun setIsInProgress(isInProgress: Boolean) {
		if (iconOnlyMode) {
			progressBar.setVisibleOrGone(!isInProgress)
			actionIcon.setVisibleOrGone(isInProgress)
			isEnabled = !isInProgress
		} else {
			progressBar.setVisibleOrGone(!isInProgress)
			buttonText.setVisibleOrGone(isInProgress)
			// With iconId null, this passes true whether or not the button is in progress.
			iconContainer.setVisibleOrGone(isInProgress || iconId == null)
			isEnabled = !isInProgress
		}
	}
}
