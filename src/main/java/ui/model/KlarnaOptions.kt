package ui.model

/** The Klarna parameters of the gateway's response. */
object KlarnaOptions {
    /** Klarna's parameters are the response keys starting with "klarna". */
    val keyFilter: (String) -> Boolean = { it.startsWith("klarna") }
}
