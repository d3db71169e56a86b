/*
 * A PayPalUiState that carries integer title and message values plus a retry callback.
 */
package app.payment.observers

class RetryState(
    title: Int,
    message: Int,
    val retryAction: () -> Unit,
) : PayPalUiState(title, message)
