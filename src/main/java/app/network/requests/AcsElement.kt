/*
 * Writes two text elements in order into the caller's XmlWriter: a fixed ACS value, then the
 * transaction's ID.
 */
package app.network.requests

import util.XmlWriter
import transaction.PaymentTransaction

internal class AcsElement(
    private val transaction: PaymentTransaction,
) : Function1<XmlWriter, Unit> {
    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.textElement(
            tagName = "ACS",
            value = "Datatrans",
        )
        xmlWriter.textElement(
            tagName = "uppTransactionId",
            value = transaction.transactionId,
        )
    }
}
