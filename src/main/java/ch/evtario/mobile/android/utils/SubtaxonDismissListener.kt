/*
 * Turns the opened header's arrow back to 180 degrees when the subtaxon popup closes.
 */
package ch.evtario.mobile.android.utils

import android.widget.PopupWindow

class SubtaxonDismissListener(private val adapter: SubtaxonHeadersAdapter) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        adapter.headerArrow?.rotation = 180f
    }
}
