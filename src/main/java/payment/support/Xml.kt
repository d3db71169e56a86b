package payment.support

import util.XmlWriter

/** The XML document the writer function builds. */
internal fun buildXML(writer: (XmlWriter) -> Unit): String =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XmlWriter().apply(writer).builder.toString()
