/*
 * Creates CreditCardFlowViewModel instances bound to one given transaction model.
 */
package app.payment.ui

import app.payment.model2.TransactionModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.creditcard.flow.CreditCardFlowViewModel

internal class TransactionViewModelFactory constructor(
    private val transactionModel: TransactionModel
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalStateException unless a CreditCardFlowViewModel can be assigned to
        // modelClass; every call builds a fresh instance.
        check(modelClass.isAssignableFrom(CreditCardFlowViewModel::class.java))
        return CreditCardFlowViewModel(transactionModel) as T
    }

}
