package ch.evtario.mobile.android.ui.payment

/**
 * The payment methods the shop offers; [id] is the server's id of the method, sent when the order's
 * payment method is set.
 */
enum class PaymentMethodInfo(val id: Int)
