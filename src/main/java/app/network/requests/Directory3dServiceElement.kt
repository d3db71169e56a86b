/*
 * Builds a nested directory3dService element, version 1. Its body carries the merchant ID as an
 * attribute, and its request element holds the entries of both parameter maps.
 */
package app.network.requests

import util.XmlWriter
import util.writeParameters

internal class Directory3dServiceElement(
    private val merchantId: String,
    private val parameters: Map<String, String>,
    private val extraParameters: Map<String, String>,
) : Function1<XmlWriter, Unit> {
    override fun invoke(xmlWriter: XmlWriter) {
        xmlWriter.element("directory3dService", attributes = mapOf("version" to 1)) {
            element("body", attributes = mapOf("merchantId" to merchantId)) {
                element("transaction") {
                    element("request") {
                        // Both maps go into the same request element, with extraParameters written
                        // after parameters.
                        writeParameters(parameters)
                        writeParameters(extraParameters)
                    }
                }
            }
        }
    }
}
