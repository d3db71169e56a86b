/*
 * Requests a Klarna alias token and hands the result to KlarnaFlowViewModel. run builds an
 * AliasTokenRequest from the transaction model's payment and settings, executes it through the
 * networking repository, and splits the reply into transaction id, client token and categories.
 * When categories are present, it stores the id and posts a KlarnaTokenResult; otherwise it calls
 * handleNoCategories. Every failure becomes a dialog in dialogState. TLS and repository errors
 * offer retry through startTokenRequest; any other error shows a failure dialog whose cancel path
 * emits a TechnicalException.
 */
package app.payment.klarna

import app.di.ServiceLocator
import app.repository.AliasTokenRequest
import app.repository.RepositoryException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException
import kotlin.coroutines.cancellation.CancellationException
import payment.support.ErrorDialogs

internal class StartTokenRequestJob(
    private val viewModel: KlarnaFlowViewModel
) {

    suspend fun run() {
        try {
            // Request token
            val payment = viewModel.transactionModel.payment!!
            val repository = ServiceLocator.networking
            val alias = AliasTokenRequest(
                repository,
                payment,
                PaymentMethodType.KLARNA,
                viewModel.transactionModel.paymentSettings
            )
            val (transactionId, clientToken, categories) = repository.execute(
                alias,
                action = "Unable to request Token.",
            )

            // A null or empty categories value takes the false branch. On the true branch, the !!
            // below cannot fail.
            when (!categories.isNullOrEmpty()) {
                true -> {
                    viewModel.transactionModel.transactionId = transactionId
                    // postValue delivers the result asynchronously on the main thread, unlike the
                    // direct value writes used in the error branches.
                    viewModel.tokenResults.postValue(
                        KlarnaTokenResult(clientToken = clientToken, category = categories!!)
                    )
                }

                false -> viewModel.handleNoCategories()
            }
        } catch (e: SSLException) {
            // Cancelling either connection dialog clears dialogState and sets paymentResults to
            // null.
            viewModel.dialogState.value = ErrorDialogs.noSecureConnectionDialog(
                callback = viewModel::startTokenRequest,
                cancelCallback = {
                    viewModel.dialogState.value = null
                    viewModel.paymentResults.value = null
                }
            )
        } catch (e: RepositoryException) {
            viewModel.dialogState.value = ErrorDialogs.connectionRetryDialog(
                retry = viewModel::startTokenRequest,
                cancel = {
                    viewModel.dialogState.value = null
                    viewModel.paymentResults.value = null
                },
            )
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation from being caught by the generic branch and shown as a
            // failure dialog.
            throw e
        } catch (e: Exception) {
            // This lambda runs only when the user cancels the failure dialog. It prefers the
            // transaction id carried by a BackendException and falls back to the model's id.
            val showFailedDialog = {
                viewModel.dialogState.value = null

                val tid = (e as? BackendException)?.transactionId
                viewModel.errors.value = TechnicalException(
                    message = "An unexpected error occurred",
                    cause = e,
                    paymentMethodType = PaymentMethodType.KLARNA,
                    transactionId = tid ?: viewModel.transactionModel.transactionId,
                )
            }

            // A non-null authConfig selects the authentication-failed dialog; otherwise the
            // registration-failed dialog is shown. Both share the same cancel path.
            if (viewModel.transactionModel.authConfig != null) {
                viewModel.dialogState.value = ErrorDialogs.authenticationFailedDialog(
                    cancelCallback = showFailedDialog,
                )

            } else {
                viewModel.dialogState.value = ErrorDialogs.registrationFailedDialog(
                    cancelCallback = showFailedDialog,
                )
            }
        }
    }
}
