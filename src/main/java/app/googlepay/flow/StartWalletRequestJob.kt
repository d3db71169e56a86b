/*
 * Starts a Google Pay wallet request for the current transaction and routes the outcome back into
 * GooglePayFlowViewModel. run reads the payment and wallet token from the view model and sends one
 * WalletRequestAction through the networking repository. If the reply asks to save the card, it
 * records a saved method on the transaction model; otherwise it hands the transaction id and
 * expiry date to googlePayHelper. TLS and repository failures put a dialog into flowState; any
 * other failure is passed to reportException.
 */
package app.googlepay.flow

import app.di.ServiceLocator
import app.network.requests.RepositoryException
import app.network.requests.WalletRequestAction
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import javax.net.ssl.SSLException
import kotlin.coroutines.cancellation.CancellationException
import payment.support.ErrorDialogs

internal class StartWalletRequestJob(
    private val viewModel: GooglePayFlowViewModel
) {

    /**
     * Both payment and walletToken must be set before run is called, because a null hits the !!
     * and the generic Exception branch reports it.
     */
    suspend fun run() {
        try {
            val payment = viewModel.transactionModel.payment!!
            val repository = ServiceLocator.networking
            val walletRequest = WalletRequestAction(
                repository, viewModel.walletToken!!, payment, PaymentMethodType.GOOGLE_PAY
            )
            val details = repository.performRequest(
                walletRequest,
                "Unable to start wallet service.",
            )
            val transactionId = details.transactionId
            val saveCard = details.saveCard
            val expiryDate = details.expiryDate

            // The comparison with true sends a null saveCard down the else branch, the same as
            // false.
            if (saveCard == true) {
                viewModel.transactionModel.apply {
                    savedPaymentMethod = SavedPaymentMethod(PaymentMethodType.GOOGLE_PAY, "")
                    this.transactionId = transactionId
                }

                viewModel.readyEvents.value = null

            } else {
                viewModel.googlePayHelper.saveMethod(
                    transactionId = transactionId,
                    expiryDate = expiryDate,
                )
            }
        } catch (e: SSLException) {
            viewModel.flowState.value = ErrorDialogs.noSecureConnectionDialog(
                StartWalletFunctionRef(viewModel),
                ResetFlowStateAction(viewModel),
            )

        } catch (e: RepositoryException) {
            viewModel.flowState.value = ErrorDialogs.connectionRetryDialog(
                StartWalletFunctionRef(viewModel),
                ResetFlowStateAction(viewModel),
            )

        } catch (e: CancellationException) {
            // Rethrowing keeps the coroutine cancellable; otherwise the generic branch would
            // report cancellation as an error.
            throw e
        } catch (e: Exception) {
            viewModel.reportException(e)
        }
    }
}
