/*
 * Sets an outline covering the whole view with a 50-pixel corner radius; a null outline is
 * skipped, but the view must be non-null.
 */
package ch.evtario.mobile.android.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(0, 0, view!!.width, view.height, 50f)
    }
}
