/*
 * Shows a no-address placeholder built from no_address_view, whose one button hands control to an
 * action the caller supplies.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone

class NoAddressView
    @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        UiHelper.inflateInto(this, R.layout.no_address_view)
    }

    // Declared after init, so it runs after init has inflated the layout; placed above init, this
    // lookup would find nothing.
    val goToAddressInputButton = findViewById<View>(R.id.main_activity_add_delivery_address)

    fun show(action: () -> Unit) {
        // The handler is installed again on each show() call, so only the latest action runs; the
        // click passes true where show() passes false.
        goToAddressInputButton.setOnClickRunnable {
            setVisibleOrGone(true)
            action()
        }

        setVisibleOrGone(false)
    }
}
