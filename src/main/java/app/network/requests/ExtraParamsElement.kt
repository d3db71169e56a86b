/*
 * Writes the transaction's optional key-value maps as flat text elements, with each key used as
 * the tag name.
 */
package app.network.requests

import util.XmlWriter
import transaction.PaymentTransaction

internal class ExtraParamsElement(
    private val transaction: PaymentTransaction,
) : Function1<XmlWriter, Unit> {
    override fun invoke(xmlWriter: XmlWriter) {
        // A null source is skipped, and the sources are written in this order: extra, then
        // additional, then Klarna data.
        transaction.extraParams?.params?.onEach {
            xmlWriter.textElement(tagName = it.key, value = it.value)
        }
        transaction.additionalParams?.params?.onEach {
            xmlWriter.textElement(tagName = it.key, value = it.value)
        }
        transaction.klarnaPaymentInfo?.data?.onEach {
            xmlWriter.textElement(tagName = it.key, value = it.value)
        }
    }
}
