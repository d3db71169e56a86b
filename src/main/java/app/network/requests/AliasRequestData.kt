package app.network.requests

import ch.datatrans.payment.paymentmethods.Card
import util.XmlWriter

/**
 * A card to register: aliasService version="1" > body (merchantId) > card with its number, expiry,
 * CVV, method and the request's signature, then the SDK's meta information and the merchant's fields.
 */
internal class AliasRequestData(
    val merchantId: String,
    val card: Card,
    val signature: String,
    val metaInformation: Map<String, String>,
    val merchantFields: Map<String, String>
) : (XmlWriter) -> Unit {
    override fun invoke(writer: XmlWriter) {
        writer.element("aliasService", mapOf("version" to 1)) {
            element("body", mapOf("merchantId" to merchantId)) {
                element("card") {
                    text("cardno", card.number)
                    text("expm", card.expiryDate.formattedMonth)
                    text("expy", card.expiryDate.formattedYear)
                    card.cvv?.let { text("cvv", it) }
                    card.cardholder?.let { text("cardholder", it) }
                    text("pmethod", card.type.identifier)
                    text("sign", signature)
                }
                metaInformation.forEach { (name, value) -> text(name, value) }
                merchantFields.forEach { (name, value) -> text(name, value) }
            }
        }
    }
}
