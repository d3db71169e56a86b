package app.googlepay.flow

import app.di.ServiceLocator
import app.repository.RepositoryException
import app.repository.WalletRequest
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import javax.net.ssl.SSLException
import payment.support.ErrorDialogs

/**
 * Runs the Google Pay wallet request, then either saves the method on the transaction or hands off
 * to googlePayHelper.
 */
internal class StartWalletRequestJob(
    private val viewModel: GooglePayFlowViewModel
) {

    suspend fun run() {
        try {
            // Payment must be set before run; if it is null, the NullPointerException falls
            // through to the generic branch and is reported.
            val payment = viewModel.transactionModel.payment!!
            val repository = ServiceLocator.networking
            val walletRequest = WalletRequest(
                repository, viewModel.walletToken, payment, PaymentMethodType.GOOGLE_PAY
            )
            val (transactionId, saveCard, expiryDate) = repository.execute(
                walletRequest,
                action = "Unable to start wallet service.",
            )

            // saveCard is nullable, and null takes the else branch like false.
            if (saveCard == true) {
                viewModel.transactionModel.apply {
                    savePaymentMethod(SavedPaymentMethod(PaymentMethodType.GOOGLE_PAY, ""))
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
            // SSLException is caught before the broader branches so TLS failures get the
            // secure-connection dialog; retry restarts the whole request.
            viewModel.flowState.value = ErrorDialogs.noSecureConnectionDialog(
                callback = viewModel::startWalletRequest,
                cancelCallback = viewModel::resetFlowState,
            )

        } catch (e: RepositoryException) {
            viewModel.flowState.value = ErrorDialogs.connectionRetryDialog(
                retry = viewModel::startWalletRequest,
                cancel = viewModel::resetFlowState,
            )

        } catch (e: Exception) {
            viewModel.reportException(e)
        }
    }
}
