package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ahoy.ViewUtils

class SimpleNotificationView: FrameLayout {
	companion object {
		const val NO_STATE = 0
	}
	
	// Creator constructor
	constructor(
		context: Context,
		attrs: AttributeSet?
	) : this(context, attrs, NO_STATE)
	
	// Master constructor
	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int
	) : super(context, attrs, defStyleAttr)
	
	// The layout has to be inflated before the views below are looked up
	init {
		// Init blocks and property initialisers run in declaration order, so inflation happens
		// before the lookups below.
		UiHelper.inflateInto(this, R.layout.simple_notification_view)
	}
	
	// Helper Variables
	val loadingText: TextView = findViewById(R.id.notification_loading_text)
	val textView get() = loadingText

	/** The action button's branch of the shared MultiActionClickListener (its else branch): hides the notification. */
	fun dismiss() = ViewUtils.setGone(this, true)
	
	/**
	 * Needs the inflated layout, so it must stay below the first init block.
	 */
	init {
		findViewById<View>(R.id.notification_action_button)
			.setOnClickListener { dismiss() }
	}
}
