/*
 * Lists the payment providers as enum constants; reordering the entries changes their ordinals.
 */
package app.payment.model

enum class PaymentProvider {
    VISA, MASTERCARD, DINERS, AMEX, JCB, UATP, DISCOVER,
    SUPERCARD, BONCARD, PFEFINANCE, PFCARD,
    PAYPAL,
    EASYPAY,
    ELV,
    SWISSBILLING,
    REKA,
    MELRIVEL,
    BYJUNO,
    SAMSUNG_PAY,
    GOOGLE_PAY,
    SWISSPASS,
    POWERPAY,
    PAYSAFECARD,
}
