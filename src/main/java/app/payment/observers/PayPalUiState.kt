package app.payment.observers

/** A dialog the payment sheet shows: a title and a message, each a string resource or a text. */
open class PayPalUiState(val title: Int, val message: Any)
