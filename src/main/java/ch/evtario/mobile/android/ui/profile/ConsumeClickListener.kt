/*
 * Click listener that hides whichever view it is attached to when tapped.
 */
package ch.evtario.mobile.android.ui.profile

import android.view.View

import ahoy.hide

class ConsumeClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        v.hide()
    }
}
