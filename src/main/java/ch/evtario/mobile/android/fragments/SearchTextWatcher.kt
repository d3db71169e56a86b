package ch.evtario.mobile.android.fragments

import android.text.Editable
import android.text.TextWatcher
import app.binding.InputListBinding
import ahoy.ViewUtils

class SearchTextWatcher(
    private val fragment: SearchFragment
) : TextWatcher {
    /**
     * Every text change clears loadingMore and starts a new keyword search with the current field
     * text.
     */
    override fun onTextChanged(inputText: CharSequence, i: Int, i1: Int, i2: Int) {
        fragment.loadingMore = false
        ViewUtils.setVisibleOrGone(
            (fragment.binding as InputListBinding).searchEraseButton,
            (fragment.binding as InputListBinding).inputField.text.toString().length == 0
        )
        fragment.searchViewModel.searchProductsForKeyword((fragment.binding as InputListBinding).inputField.text.toString())
        // Empty text switches placeholder and recycler visibility and reloads the search.
        if ((fragment.binding as InputListBinding).inputField.text.toString().length == 0) {
            ViewUtils.setVisibleOrGone((fragment.binding as InputListBinding).searchImagePlaceholder, false)
            ViewUtils.setVisibleOrGone((fragment.binding as InputListBinding).searchRecyclerViews, true)
            fragment.reloadSearch()
        } else {
            // For non-empty text, the search is reloaded only while the not-found results view is
            // visible.
            if (ViewUtils.isVisible((fragment.binding as InputListBinding).searchNotFoundResults)) {
                ViewUtils.setVisibleOrGone((fragment.binding as InputListBinding).searchNotFoundResults, true)
                fragment.reloadSearch()
            }
        }
    }

    override fun beforeTextChanged(oldText: CharSequence, i: Int, i1: Int, i2: Int) {
        // Keine Implementierung erforderlich
    }

    override fun afterTextChanged(editable: Editable) {
        // Keine Implementierung erforderlich
    }
}
