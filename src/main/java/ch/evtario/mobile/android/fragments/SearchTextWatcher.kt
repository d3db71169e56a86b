/*
 * Reacts to each edit of the search input by resetting the loading flag, updating the erase
 * button, starting a keyword search in the view model and, in some cases, reloading the search
 * screen.
 */
package ch.evtario.mobile.android.fragments

import android.text.Editable
import android.text.TextWatcher
import ahoy.ViewUtils

class SearchTextWatcher(
    private val fragment: SearchFragment
) : TextWatcher {
    override fun onTextChanged(inputText: CharSequence, i: Int, i1: Int, i2: Int) {
        fragment.loadingMore = false
        // The text is read back from the binding rather than from inputText, so every check sees
        // the field's current content.
        ViewUtils.setVisibleOrGone(
            fragment.binding.searchEraseButton,
            fragment.binding.searchTextInput.text.toString().length == 0
        )
        fragment.searchViewModel.searchProductsForKeyword(fragment.binding.searchTextInput.text.toString())
        // Empty input swaps the placeholder and result views and reloads; non-empty input reloads
        // only while the not-found view is reported visible.
        if (fragment.binding.searchTextInput.text.toString().length == 0) {
            ViewUtils.setVisibleOrGone(fragment.binding.searchImagePlaceholder, false)
            ViewUtils.setVisibleOrGone(fragment.binding.searchRecyclerViews, true)
            fragment.reloadSearch()
        } else {
            if (ViewUtils.isVisible(fragment.binding.searchNotFoundResults)) {
                ViewUtils.setVisibleOrGone(fragment.binding.searchNotFoundResults, true)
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
