/*
 * ViewModel factory that builds only PaymentMethodsViewModel from the held model; requesting a
 * class it cannot satisfy fails the check with IllegalStateException.
 */
package app.transaction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.model2.TransactionModel

class TransactionViewModelFactory(val model: TransactionModel) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        check(modelClass.isAssignableFrom(PaymentMethodsViewModel::class.java))
        return PaymentMethodsViewModel(model) as T
    }
}
