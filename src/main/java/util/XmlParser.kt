package util

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/** Reads the gateway's XML answers. */
object XmlParser {
    private fun parse(xml: String): Element =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml))).documentElement

    /** The text of the first element named tag, or null when the answer has none. */
    fun extract(xml: String, tag: String, required: Boolean): String? {
        val nodes = parse(xml).getElementsByTagName(tag)
        return if (nodes.length == 0) null else nodes.item(0).textContent
    }

    /** The same lookup, as other requests call it. */
    fun getValue(xml: String, tag: String, required: Boolean): String? = extract(xml, tag, required)

    /** The child elements of the first element named tag, by name; empty when there is none. */
    fun getMap(tag: String, xml: String): Map<String, String> {
        val parent = parse(xml).getElementsByTagName(tag).item(0) ?: return emptyMap()
        val map = LinkedHashMap<String, String>()
        val children = parent.childNodes
        for (i in 0 until children.length) {
            val child = children.item(i)
            if (child is Element) map[child.tagName] = child.textContent
        }
        return map
    }
}
