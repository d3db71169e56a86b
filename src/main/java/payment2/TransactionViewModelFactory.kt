/*
 * Gives ViewModelProvider a TransactionViewModel, each one built around the factory's
 * TransactionModel.
 */
package payment2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.di.core.model.TransactionModel
import app.di.core.ui.payment.TransactionViewModel

class TransactionViewModelFactory(private val transactionModel: TransactionModel): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Throws IllegalStateException unless TransactionViewModel can be assigned to the
        // requested class, which makes the unchecked cast below valid.
        check(modelClass.isAssignableFrom(TransactionViewModel::class.java))
        return TransactionViewModel(transactionModel) as T
    }
}
