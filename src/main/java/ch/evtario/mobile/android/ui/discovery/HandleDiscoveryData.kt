/*
 * Builds the discovery footer from the response: for each category overview it appends a styled
 * title text view, then a horizontal list of that category's child taxa. Views are added in
 * response order, so titles and lists alternate.
 */
package ch.evtario.mobile.android.ui.discovery

import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.DiscoveryResponse

internal fun DiscoveryFragment.handleDiscoveryData(data: DiscoveryResponse) {

    // An empty categoriesOverview adds nothing to the footer.
    data.categoriesOverview.forEach {
        val context = requireContext()
        val textView = DiscoveryTextView(context, null)
        textView.setTextColor(ContextCompat.getColor(context, R.color.global_main))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // The bold typeface is loaded once and shared by all category titles
        if (DiscoveryStyles.typeface == null) {
            DiscoveryStyles.typeface = ResourcesCompat.getFont(context, R.font.signika_bold)
        }
        textView.typeface = DiscoveryStyles.typeface
        textView.text = it.taxon.name
        // The same layout params object from DiscoveryStyles is set on every title.
        textView.layoutParams = DiscoveryStyles.defaultLayoutParams
        binding.footer.addView(textView)
        val recyclerView = RecyclerView(requireContext())
        // HORIZONTAL with reverseLayout false lays the children out left to right in the order of
        // it.children.
        recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Clicks in every category list go to the same onListClickListener.
        recyclerView.adapter = TaxonListAdapter(it.children, onListClickListener)
        binding.footer.addView(recyclerView)
    }

}
