/*
 * Shows an error inside a vertical, centred layout: the constructor inflates the layout and looks
 * up its views, and each call to showError fills in the title, message and button, announces the
 * title for accessibility and fades the view in.
 */
package ch.datatrans.payment.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent.TYPE_ANNOUNCEMENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.ui.ErrorMessage
import payment.support.setTextFromProvider
import ch.evtario.mobile.android.R

internal class ErrorView(
	context: Context,
	attrs: AttributeSet?
) : LinearLayout(context, attrs) {

	private val title: TextView
	private val message: TextView
	private val button: Button

	init {
		// The layout is inflated into this view first, so the findViewById lookups below can find
		// the title, message and button.
		LayoutInflater.from(context).inflate(R.layout.dtpl_error_view, this)
		orientation = VERTICAL
		gravity = Gravity.CENTER_HORIZONTAL

		title = findViewById(R.id.title)
		message = findViewById(R.id.message)
		button = findViewById(R.id.button)
	}

	fun showError(
		@StringRes titleResId: Int,
		message: ErrorMessage,
		isRetry: Boolean,
		buttonAction: () -> Unit,
	) {
		title.setText(titleResId)
		// The announcement is posted so it runs on a later pass of the message queue, after the
		// new title text is set.
		title.post { title.sendAccessibilityEvent(TYPE_ANNOUNCEMENT) }

		this.message.setTextFromProvider(message)

		// Only the button label depends on isRetry, while a click always runs the given
		// buttonAction.
		val buttonTextResId =
			if (isRetry) R.string.datatrans_sdk_error_alert_retry
			else R.string.datatrans_sdk_error_alert_ok
		button.setText(buttonTextResId)
		button.setOnClickListener { buttonAction() }

		// Each call restarts the fade from fully transparent.
		alpha = 0f
		animate().alpha(1f)
	}
}
