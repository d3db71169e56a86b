/*
 * Supplies ViewModelProvider with TransactionViewModel instances that all share the factory's
 * TransactionModel.
 */
package payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.model2.TransactionModel

class TransactionViewModelFactory(val transactionModel: TransactionModel) : ViewModelProvider.Factory {

	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// Passes for TransactionViewModel or any supertype, such as ViewModel; other classes
		// throw.
		if (!modelClass.isAssignableFrom(TransactionViewModel::class.java)) {
			throw IllegalStateException("Check failed.")
		} else {
			return TransactionViewModel(transactionModel) as T
		}
	}
}
