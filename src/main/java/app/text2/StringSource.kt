package app.text2

/**
 * A source of a string, resolved when read. Written from TextValue, its only user; no library is
 * shown to hold it.
 */
interface StringSource {
    fun resolve(): String
}

/** A [StringSource] that holds its string as it was given. */
class SimpleStringSource(private val text: String) : StringSource {
    override fun resolve(): String = text
}
