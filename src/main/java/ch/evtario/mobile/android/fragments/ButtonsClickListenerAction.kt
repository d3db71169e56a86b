/*
 * Click action that swaps the given card for the fragment's filter view, showing the catalog
 * blocker.
 */
package ch.evtario.mobile.android.fragments

import androidx.cardview.widget.CardView
import ahoy.ViewUtils

private class ButtonsClickListenerAction(
    private val fragment: CatalogFragment,
    private val view: CardView,
) : () -> Unit {
    override fun invoke() {
        // Requires the fragment's binding to be set, because the !! throws otherwise.
        ViewUtils.setVisibleOrGone(fragment.binding!!.catalogBlocker, true)
        fragment.slideInFilterView()
        ViewUtils.slideOutDown(view)
    }
}
