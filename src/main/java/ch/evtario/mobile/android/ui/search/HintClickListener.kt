/*
 * Forwards a tap on a hint row to the adapter's callback, reading the hint from the adapter's list
 * when the tap happens.
 */
package ch.evtario.mobile.android.ui.search

import android.view.View

internal class HintClickListener(
    private val adapter: SearchHintAdapter, private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onHintClickListener(adapter.hints[position])
    }
}
