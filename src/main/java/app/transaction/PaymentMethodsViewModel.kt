/*
 * Holds the transaction model and turns its payment method types into the items that the method
 * adapter shows. buildPaymentItems reorders Google Pay when the large button applies. It expands
 * Boncard into one item per card type, makes Google Pay a GooglePayItem and makes every other
 * non-card type a PaymentMethodItem. It then inserts one generic credit card item. Each selection
 * action is built with this view model, and selectionEvent is a SingleLiveEvent that carries no
 * data.
 */
package app.transaction

import androidx.lifecycle.ViewModel
import app.payment.model2.TransactionModel
import app.payment.ui2.MethodSelectionActions.SelectBoncardTypeAction
import app.payment.ui2.MethodSelectionActions.SelectPaymentMethodAction
import app.payment.ui2.MethodSelectionActions.SelectPaymentMethodAtIndexAction
import app.payment.ui2.MethodSelectionActions.SelectPaymentTypeAction
import app.ui.ResourceText
import app.ui.SingleLiveEvent
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.boncard.BoncardConfig
import ch.datatrans.payment.paymentmethods.boncard.BoncardType
import ch.evtario.mobile.android.R

class PaymentMethodsViewModel(
        val transactionModel: TransactionModel
) : ViewModel() {

    val selectionEvent = SingleLiveEvent<Unit>()

    /**
     * Returns true when the transaction offers the type and no saved method in list has it, where
     * an empty list counts as nothing saved. Example: the type is offered and list holds one
     * method of another type, so the result is true.
     */
    fun isTypeUnsaved(type: PaymentMethodType, list: List<SavedPaymentMethod>): Boolean {
        return transactionModel.paymentMethodTypes.contains(type)
                && when {
            list.isNotEmpty() -> list.any { it.type == type }.not()
            else -> true
        }
    }

    fun buildPaymentItems(paymentMethods: List<PaymentMethodType>,
                          showGooglePayButton: Boolean): ArrayList<SelectableItem> {
        var paymentTypes = paymentMethods
        // Puts the Google Pay type before or after all of the others
        val googlePayConfig = transactionModel.paymentSettings.googlePayConfig
        // Reordering applies only when a Google Pay config asks for the large button and no saved
        // method is selected. The loop below uses the same test to build the GooglePayItem.
        if (googlePayConfig != null
                && googlePayConfig.showLargeButton
                && transactionModel.selectedSavedPaymentMethod == null) {
            if (paymentTypes.contains(PaymentMethodType.GOOGLE_PAY)) {
                val orderedTypes = paymentTypes.filter { it != PaymentMethodType.GOOGLE_PAY }

                // Example: [A, GOOGLE_PAY, B] becomes [A, B, GOOGLE_PAY] when the button is shown,
                // and [GOOGLE_PAY, A, B] when it is not.
                paymentTypes = if (showGooglePayButton) {
                    orderedTypes.plus(PaymentMethodType.GOOGLE_PAY)
                } else {
                    listOf(PaymentMethodType.GOOGLE_PAY).plus(orderedTypes)
                }
            }
        }

        val items = ArrayList<SelectableItem>()

        // Card types are dropped here and are represented by the single generic card item added
        // after the loop.
        val types: List<PaymentMethodType> = paymentTypes.filter { !it.isCreditCard }
        for (type in types) {
            if (type == PaymentMethodType.BONCARD) {
                // Without a Boncard config, every BoncardType gets its own item.
                val boncardConfig = transactionModel.paymentSettings.boncardConfig ?: BoncardConfig(BoncardType.values().toList())
                val list = boncardConfig.types.map { boncard ->
                    PaymentMethodItem(name = ResourceText(boncard.titleId),
                            iconRes = boncard.logo,
                            selectionAction = SelectBoncardTypeAction(this, type, boncard),
                            contentDescription = null
                    )
                }
                items.addAll(list)
            } else if (googlePayConfig != null
                    && googlePayConfig.showLargeButton
                    && type == PaymentMethodType.GOOGLE_PAY
                    && transactionModel.selectedSavedPaymentMethod == null) {
                val item = GooglePayItem(
                        selectionAction = SelectPaymentMethodAction(this, type)
                )

                items.add(item)
            } else {
                items.add(PaymentMethodItem(
                        name = type.title,
                        iconRes = type.logo,
                        selectionAction = SelectPaymentTypeAction(this, type),
                        contentDescription = null
                ))
            }
        }

        val creditCardsItems = ArrayList<SelectableItem>(items)
        // The index is taken from paymentTypes, which still holds the card types. Example: types
        // [X, VISA, Y] give items [X, Y], and the first card type sits at index 1, so the card
        // item goes between X and Y.
        val creditCardsPos = paymentTypes.indexOfFirst { it.isCreditCard }
        if (creditCardsPos >= 0) {
            // Only one card item is added, however many card types there are. Its action receives
            // the full paymentTypes list and the index of the first card type.
            creditCardsItems.add(creditCardsPos, PaymentMethodItem(
                    name = ResourceText(transactionModel.paymentSettings.cardLabelType.labelRes),
                    iconRes = R.drawable.dtpl_generic_credit_card,
                    selectionAction = SelectPaymentMethodAtIndexAction(this, paymentTypes, creditCardsPos),
                    contentDescription = null
            ))
        }

        return creditCardsItems

    }

}
