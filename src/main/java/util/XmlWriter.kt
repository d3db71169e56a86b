package util

/** Writes the XML of a gateway request: nested elements, their attributes and escaped text. */
class XmlWriter {
    val builder = StringBuilder()

    fun element(name: String, attributes: Map<String, Any> = emptyMap(), value: String? = null, builder: (XmlWriter.() -> Unit)? = null) {
        this.builder.append('<').append(name)
        attributes.forEach { (key, attribute) -> this.builder.append(' ').append(key).append("=\"").append(escape(attribute.toString())).append('"') }
        this.builder.append('>')
        value?.let { this.builder.append(escape(it)) }
        builder?.invoke(this)
        this.builder.append("</").append(name).append('>')
    }

    /** An element holding only text. */
    fun text(name: String, value: String) = element(name, value = value)

    /** The same text element, as other writers call it. */
    fun leaf(name: String, value: String) = text(name, value)

    fun textElement(tagName: String, value: String) = text(tagName, value)

    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}

/** One text element for each parameter, in the map's order (as HmacKeys.appendParams). */
fun XmlWriter.writeParameters(parameters: Map<String, String>) = HmacKeys.appendParams(this, parameters)
