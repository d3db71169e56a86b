/*
 * Inflates the catalog layout and finds each of its views once, at inflate time, exposing them as
 * read-only typed properties. The constructor is private, so inflate is the only way to obtain
 * one.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.ErrorView
import ch.evtario.mobile.android.view.LoaderView

/** The views of R.layout.fragment_catalog, as view binding gives them. */
class FragmentCatalogBinding private constructor(
    private val rootView: FrameLayout,
    val catalogScroll: NestedScrollView,
    val catalogBanner: ImageView,
    val catalogTitle: TextView,
    val catalogSubtitle: TextView,
    val filterLabelsContainer: FrameLayout,
    val filterLabelList: RecyclerView,
    val subtaxonsTitlesRecycler: RecyclerView,
    val catalogList: RecyclerView,
    val catalogBlocker: LoaderView,
    val errorView: ErrorView,
    val filterContainer: FrameLayout,
    val filterIconCard: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * With attachToParent true, LayoutInflater returns parent itself, so the cast needs parent
         * to be a FrameLayout and the lookups search all of parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCatalogBinding {
            // Throws ClassCastException if the returned view is not a FrameLayout.
            val root = inflater.inflate(R.layout.fragment_catalog, parent, attachToParent) as FrameLayout
            // Arguments go in constructor order, which matters because three RecyclerViews, two
            // FrameLayouts and two TextViews share types; each !! throws NullPointerException at
            // inflate time if its id is missing.
            return FragmentCatalogBinding(
                root,
                root.findViewById(R.id.catalog_scroll)!!,
                root.findViewById(R.id.catalog_banner)!!,
                root.findViewById(R.id.catalog_title)!!,
                root.findViewById(R.id.catalog_subtitle)!!,
                root.findViewById(R.id.filter_labels_container)!!,
                root.findViewById(R.id.filter_label_list)!!,
                root.findViewById(R.id.subtaxons_titles_recycler)!!,
                root.findViewById(R.id.catalog_list)!!,
                root.findViewById(R.id.catalog_blocker)!!,
                root.findViewById(R.id.error_view)!!,
                root.findViewById(R.id.filter_container)!!,
                root.findViewById(R.id.filter_icon_card)!!,
            )
        }
    }
}
