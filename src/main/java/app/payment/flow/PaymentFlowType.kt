/*
 * Lists the five kinds of payment flow.
 */
package app.payment.flow

enum class PaymentFlowType {
    EXTERNAL_WEB_PROCESS,
    CREDIT_CARD,
    REQUIRES_APP_CALLBACK_SCHEME,
    REQUIRES_GOOGLE_PAY_CONFIG,
    REQUIRES_SAMSUNG_PAY_CONFIG,
}
