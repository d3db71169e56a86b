package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.payment.model2.TransactionModel
import app.melrivel.flow.MelrivelFlowViewModel

class TransactionViewModelFactory(val transactionModel: TransactionModel) :
    ViewModelProvider.Factory {
    /**
     * Throws IllegalStateException for any class that cannot hold a MelrivelFlowViewModel; that check
     * is what lets the unchecked cast below hold.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only MelrivelFlowViewModel can be created by this factory
        check(modelClass.isAssignableFrom(MelrivelFlowViewModel::class.java))
        // Instantiate MelrivelFlowViewModel with the transactionModel
        return MelrivelFlowViewModel(transactionModel) as T
    }
}
