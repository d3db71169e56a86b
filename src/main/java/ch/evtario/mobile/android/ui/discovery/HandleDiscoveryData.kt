package ch.evtario.mobile.android.ui.discovery

import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.DiscoveryResponse

/**
 * Each category overview adds a title, then its own horizontal taxon list, to the footer in
 * response order.
 */
private fun DiscoveryFragment.handleDiscoveryData(data: DiscoveryResponse) {

    // Nothing is removed from the footer here, so each call appends further sections; an empty
    // overview adds nothing.
    data.categoriesOverview.forEach {
        val context = requireContext()
        val textView = CategoryTitleTextView(context, null)
        textView.setTextColor(ContextCompat.getColor(context, R.color.global_main))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // The bold typeface is loaded once and shared by all category titles
        if (CategoryTitleStyle.typeface == null) {
            CategoryTitleStyle.typeface = ResourcesCompat.getFont(context, R.font.signika_bold)
        }
        textView.typeface = CategoryTitleStyle.typeface
        textView.text = it.category.name
        textView.layoutParams = CategoryTitleStyle.layoutParams
        binding.footer.addView(textView)
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Clicks in every category list go to the same onTaxonClickListener.
        recyclerView.adapter = TaxonListAdapter(it.children, onTaxonClickListener)
        binding.footer.addView(recyclerView)
    }

}
