package app.payment.observers

/** An error dialog that offers to retry the failed step or to cancel. */
class RetryableErrorModel(
    title: Int,
    message: Int,
    val retryAction: () -> Unit,
    val cancelAction: () -> Unit
) : PayPalUiState(title, message)
