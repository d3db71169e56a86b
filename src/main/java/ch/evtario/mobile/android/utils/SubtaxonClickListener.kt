/*
 * Handles a tap on a catalog header row. It either passes the row's taxon to the adapter's
 * showProductsForTaxon, or opens a drop-down popup that lists the row's subtaxons. The popup is
 * stored on the adapter so that dismissSubtaxonDialog can close it. Its dismiss listener turns the
 * adapter's headerArrow back when it closes.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Taxon

class SubtaxonClickListener(private val subtaxons: List<Taxon?>?, private val position: Int, private val taxon: Taxon?, private val adapter: SubtaxonHeadersAdapter, private val arrow: ImageView, private val frame: LinearLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Products are shown at once when there is only one subtaxon, for the first row, for a
        // null taxon, or for any row other than the opened one. For example, tapping an unopened
        // header at position 3 shows its products directly.
        if (subtaxons?.size == 1 || position == 0 || taxon == null || taxon.id != adapter.openedTaxonId) {
            adapter.showProductsForTaxon(taxon)
        } else {
            // The opened header shows its subtaxons in a drop-down popup
            arrow.rotation = 90f
            if (!subtaxons.isNullOrEmpty()) {
                // The popup is stored on the adapter, not kept locally, so dismissSubtaxonDialog
                // can close it later from the third-level list.
                adapter.popupWindow = PopupWindow(adapter.context.value)
                val inflater: LayoutInflater =
                    adapter.context.value.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.popup_catalog_layout, null)
                val rvSubtaxons: RecyclerView = view.findViewById(R.id.popup_recycler)
                // On dismiss, the arrow saved as the adapter's headerArrow turns back to 180
                // degrees, undoing the 90-degree turn above.
                adapter.popupWindow?.setOnDismissListener(SubtaxonDismissListener(adapter))
                // The popup list gets the same product callback and the dismiss lambda, so picking
                // a subtaxon can show its products and close the popup.
                rvSubtaxons.adapter = ThirdLevelHeaderAdapter(subtaxons, adapter.showProductsForTaxon, adapter.dismissSubtaxonDialog)
                adapter.popupWindow?.isFocusable = true
                // The width is a fixed 500 pixels, while the height follows the inflated content.
                adapter.popupWindow?.width = 500
                adapter.popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                adapter.popupWindow?.contentView = view
                // The popup is anchored under the tapped frame and shifted 10 pixels down.
                adapter.popupWindow?.showAsDropDown(frame, 0, 10)
            }
        }
    }
}
