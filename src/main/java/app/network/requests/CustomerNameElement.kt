/*
 * Writes the given customer name as a single uppCustomerName text element.
 */
package app.network.requests

import util.XmlWriter

class CustomerNameElement(private val customerName: String) : Function1<XmlWriter, Unit> {
    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.textElement(tagName = "uppCustomerName", value = customerName)
    }
}
