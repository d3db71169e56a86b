/*
 * Binds the search screen: a text field with its erase button inside an edit frame, a nested
 * scroll view, and a container with the hints-and-categories list and the products list. It also
 * holds a not-found block with its text and button, a placeholder image and an error view. inflate
 * finds all of them once, from a root that must be a LinearLayout.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.ErrorView

/** The views of R.layout.fragment_search, as view binding gives them. */
class FragmentSearchBinding private constructor(
    private val rootView: LinearLayout,
    val searchEditFrame: FrameLayout,
    val searchTextInput: EditText,
    val searchEraseButton: View,
    val searchScrollView: NestedScrollView,
    val searchImagePlaceholder: ImageView,
    val searchRecyclerViews: LinearLayout,
    val searchResultHintsAndCategoriesList: RecyclerView,
    val searchResultProductsList: RecyclerView,
    val searchNotFoundResults: LinearLayout,
    val searchNotFoundText: TextView,
    val searchNotFoundButton: View,
    val searchErrorRetry: ErrorView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSearchBinding {
            // Casting requires the layout's root to be a LinearLayout; otherwise this throws
            // ClassCastException.
            val root = inflater.inflate(R.layout.fragment_search, parent, attachToParent) as LinearLayout
            // Neither result list gets a layout manager here, so code that sets their adapters
            // must also set one or the lists show nothing.
            return FragmentSearchBinding(
                root,
                root.findViewById(R.id.search_edit_frame)!!,
                root.findViewById(R.id.search_text_input)!!,
                root.findViewById(R.id.search_erase_button)!!,
                root.findViewById(R.id.search_scroll_view)!!,
                root.findViewById(R.id.search_image_placeholder)!!,
                root.findViewById(R.id.search_recycler_views)!!,
                root.findViewById(R.id.search_result_hints_and_categories_list)!!,
                root.findViewById(R.id.search_result_products_list)!!,
                root.findViewById(R.id.search_not_found_results)!!,
                root.findViewById(R.id.search_not_found_text)!!,
                root.findViewById(R.id.search_not_found_button)!!,
                root.findViewById(R.id.search_error_retry)!!,
            )
        }
    }
}
