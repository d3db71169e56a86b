/*
 * Holds selection callbacks written as function objects of type () -> Unit, so they can be passed
 * wherever a no-argument lambda is expected. Each one writes the chosen payment method type into
 * the view model's transaction model, and the Boncard action also writes the card subtype. It then
 * posts a null value on selectionEvent. The model is updated before the post, so observers of that
 * event see the new selection.
 */
package app.payment.ui2

import app.transaction.PaymentMethodsViewModel
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.boncard.BoncardType

internal class MethodSelectionActions {


    class SelectBoncardTypeAction(private val viewModel: PaymentMethodsViewModel, private val type: PaymentMethodType, private val boncardType: BoncardType) : () -> Unit {
        override fun invoke() {
            val transactionModel = viewModel.transactionModel
            transactionModel.paymentMethodType = type
            transactionModel.boncardType = boncardType
            viewModel.selectionEvent.postValue(null)
        }
    }


    class SelectPaymentTypeAction(private val viewModel: PaymentMethodsViewModel, private val type: PaymentMethodType) : () -> Unit {
        override fun invoke() {
            viewModel.transactionModel.paymentMethodType = type
            viewModel.selectionEvent.postValue(null)
        }
    }


    class SelectPaymentMethodAtIndexAction(private val viewModel: PaymentMethodsViewModel, private val methods: List<PaymentMethodType>, private val index: Int) : () -> Unit {
        override fun invoke() {
            // Throws IndexOutOfBoundsException if index is outside 0 until methods.size, and then
            // nothing is posted.
            viewModel.transactionModel.paymentMethodType = methods[index]
            viewModel.selectionEvent.postValue(null)
        }
    }

    class SelectPaymentMethodAction(private val viewModel: PaymentMethodsViewModel, private val type: PaymentMethodType) : () -> Unit {
        override fun invoke() {
            viewModel.transactionModel.paymentMethodType = type
            viewModel.selectionEvent.postValue(null)
        }
    }
}
