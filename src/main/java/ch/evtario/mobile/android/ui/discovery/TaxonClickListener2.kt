/*
 * Forwards a click on a list row to the adapter's callback with the taxon at that row.
 */
package ch.evtario.mobile.android.ui.discovery

import android.view.View

internal class TaxonClickListener2(
    private val adapter: TaxonListAdapter,
    private val position: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.onListItemClickListener(adapter.list[position])
    }
}
