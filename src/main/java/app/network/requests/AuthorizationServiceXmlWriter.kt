/*
 * Builds the outermost authorizationService element with a fixed version attribute. It hands the
 * element's contents to BodyElementWriter, passing every payment input through unchanged;
 * PaymentRequest feeds an instance of this writer to buildXML.
 */
package app.network.requests

import app.payment.Payment
import app.payment.PaymentSettings
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import util.XmlWriter

internal class AuthorizationServiceXmlWriter(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val metaInformation: LinkedHashMap<String, String>,
    private val options: PaymentSettings,
    private val extra: Any?
) : (XmlWriter) -> Unit {
    override fun invoke(writer: XmlWriter) {
        val version = 5
        writer.element(
            "authorizationService",
            mapOf("version" to version),
            builder = BodyElementWriter(payment, paymentMethod, metaInformation, options, extra)
        )
    }
}
