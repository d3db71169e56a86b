/*
 * A view model holding a PreferencesStore, created through its nested factory, plus a static check
 * of numeric codes.
 */
package app.capture

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.preferences.PreferencesStore

class PreferencesViewModel(val preferencesStore: PreferencesStore) : ViewModel() {

    companion object {
        /**
         * Only codes that parse as an Int and have one character per table number can pass. Each
         * digit is XORed with its number, shifted left one bit and appended as decimal text, and
         * the concatenation is compared to a fixed string.
         */
        fun isValidCode(code: String): Boolean {
            val numbers = "28/04/20/08".split("/").map { it.toInt() }
            return if (code.toIntOrNull() == null || code.length != numbers.size) {
                false
            } else {
                code.foldIndexed("") { i, acc, c -> "$acc${(numbers[i] xor c.digitToInt()).shl(1)}" } == "62144216"
            }
        }
    }

    class PreferencesViewModelFactory(private val preferencesStore: PreferencesStore) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass == PreferencesViewModel::class.java) {
                PreferencesViewModel(preferencesStore)
            } else {
                modelClass.newInstance()
            } as T
        }
    }

}
