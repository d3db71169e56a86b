/*
 * Inflates the view_loader layout into this FrameLayout when it is constructed, and adds no
 * behavior of its own.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper

class LoaderView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

	init {
		UiHelper.inflateInto(this, R.layout.view_loader)
	}
}
