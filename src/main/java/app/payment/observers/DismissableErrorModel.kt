package app.payment.observers

/** An error dialog with one button, which runs the dismiss action. */
class DismissableErrorModel(
    title: Int,
    message: Any,
    val dismissAction: () -> Unit
) : PayPalUiState(title, message)
