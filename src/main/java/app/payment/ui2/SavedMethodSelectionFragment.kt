/*
 * Shows the saved payment methods and lets the user pick one or fall back to choosing another
 * method. createAdapter starts from the saved methods and may append Google Pay and Samsung Pay
 * entries. It narrows the list when an alias request is present, then wraps each entry in a
 * PaymentMethodItem whose action selects it. onOtherClick clears the saved selection and then
 * either proceeds with one settled type or asks PaymentEvent for the method selection step.
 */
package app.payment.ui2

import app.payment.sheet.PaymentEvent
import app.transaction.PaymentMethodAdapter
import app.transaction.PaymentMethodItem
import app.ui.LazyTextResolver
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import resources.StringResourceIds

internal class SavedMethodSelectionFragment : MethodSelectionFragment() {


    override val backEnabled = true

    override val titleResId: Int
        get() = StringResourceIds.datatrans_sdk_saved_method_selection_title

    override fun createAdapter(): PaymentMethodAdapter {
        val viewModel = parentViewModel
        val context = requireContext()
        val savedPaymentMethods = viewModel.transactionModel.savedPaymentMethods
        val config = viewModel.transactionModel.paymentSettings
        val googlePayConfig = config.googlePayConfig
        var items = savedPaymentMethods
        // Google Pay is added only when its config exists, asks to be shown as saved, and
        // isTypeUnsaved reports it absent from the original saved list.
        if (googlePayConfig != null && googlePayConfig.showGooglePayAsSavedPaymentMethod) {
            val googlePayType = PaymentMethodType.GOOGLE_PAY
            if (viewModel.isTypeUnsaved(googlePayType, savedPaymentMethods)) {
                items = items + SavedPaymentMethod(googlePayType, "")
            }
        }
        val samsungConfig = config.samsungPayConfig
        if (samsungConfig != null && samsungConfig.showSamsungPayAsSavedPaymentMethod) {
            val samsungType = PaymentMethodType.SAMSUNG_PAY
            if (viewModel.isTypeUnsaved(samsungType, savedPaymentMethods)) {
                items = items + SavedPaymentMethod(samsungType, "")
            }
        }
        if (viewModel.transactionModel.aliasRequest != null) {
            // With an alias request, only credit card types or fake-alias types remain, and this
            // includes any wallet entries appended above.
            items = items.filter { it.type.isCreditCard || it.type.usesFakeAlias }
        }

        val paymentMethodItems = items.map { paymentMethod ->
            PaymentMethodItem(
                name = LazyTextResolver(paymentMethod::getDisplayTitle),
                iconRes = paymentMethod.getLogo(context),
                contentDescription = paymentMethod.getAccessibilityTitle(context),
                selectionAction = {
                    viewModel.transactionModel.selectSavedPaymentMethod(paymentMethod)
                    viewModel.transactionModel.enabled = true
                    viewModel.selectionEvent.postValue(null)
                }
            )
        }

        return PaymentMethodAdapter(paymentMethodItems).apply {
            // singleOrNull yields a type only when exactly one method type exists; otherwise it
            // yields null.
            onOtherClick = {
                parentViewModel.transactionModel.selectSavedPaymentMethod(null)
                parentViewModel.transactionModel.enabled = false
                parentViewModel.transactionModel.paymentMethodType = parentViewModel.transactionModel.paymentMethodTypes.singleOrNull()

                parentPaymentEvent.transactionModel = parentViewModel.transactionModel
                if (parentViewModel.transactionModel.paymentMethodType != null) {
                    parentPaymentEvent.proceed()
                } else if (parentViewModel.transactionModel.paymentMethodTypes.size == 1 || parentViewModel.transactionModel.paymentMethodTypes.all { it.isCreditCard }) {
                    // Reached when no single type was found but every type is a credit card, for
                    // example two card types, and then the first one is chosen. An empty list also
                    // passes all, so the type stays null.
                    parentPaymentEvent.transactionModel.paymentMethodType = parentPaymentEvent.transactionModel.paymentMethodTypes.firstOrNull()
                    parentPaymentEvent.proceed()
                } else {
                    // In every other case the user must pick a method, so the flag is set before
                    // the selection step is posted.
                    parentPaymentEvent.waitingForMethodSelection = true
                    parentPaymentEvent.events.postValue(PaymentEvent.Step.PAYMENT_METHOD_SELECTION)
                }
            }
        }
    }
}
