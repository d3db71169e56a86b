/*
 * Writes each map entry as a parameter element, with the key in a name attribute and the value as
 * text.
 */
package app.network.requests

import util.XmlWriter

internal class ParameterListBuilder(private val parameters: Map<String, String>) :
    Function1<XmlWriter, Unit> {
    override fun invoke(xmlWriter: XmlWriter) {
        parameters.onEach {
            xmlWriter.element("parameter", attributes = mapOf("name" to it.key), value = it.value)
        }
    }
}
