/*
 * Binds the all-categories screen: a FrameLayout root holding one RecyclerView, found by id during
 * inflate.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R

/** The views of R.layout.fragment_all_categories, as view binding gives them. */
class FragmentAllCategoriesBinding private constructor(
    private val rootView: FrameLayout,
    val mainViewTaxonRecycler: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAllCategoriesBinding {
            val root = inflater.inflate(R.layout.fragment_all_categories, parent, attachToParent) as FrameLayout
            // The !! makes inflation fail with NullPointerException if the layout has no
            // main_view_taxon_recycler; parent and attachToParent pass straight to the inflater.
            return FragmentAllCategoriesBinding(root, root.findViewById(R.id.main_view_taxon_recycler)!!)
        }
    }
}
