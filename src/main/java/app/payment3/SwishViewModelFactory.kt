/*
 * Builds the TransactionViewModel for a TransactionFragment from the injected TransactionModel,
 * its config options and the saved-state handle that the base factory supplies.
 */
package app.payment3

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.di.transaction.TransactionModel
import app.transaction.ui.TransactionFragment
import app.transaction.ui.TransactionViewModel

class SwishViewModelFactory(
    owner: TransactionFragment,
    dependencies: TransactionModel
) : AbstractSavedStateViewModelFactory(owner, null) {

    private val dependencies = dependencies

    override fun <T : ViewModel?> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Throws IllegalStateException for any class that TransactionViewModel cannot be assigned
        // to, so the unchecked cast below runs only for matching requests.
        check(modelClass.isAssignableFrom(TransactionViewModel::class.java))
        return TransactionViewModel(dependencies, dependencies.config.options, handle) as T
    }
}
