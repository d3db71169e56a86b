package app.capture

/** Told when a repository's value changes. */
interface Startable {
    fun onChanged()
}
