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

    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
