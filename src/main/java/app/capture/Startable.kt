package app.capture

/**
 * Told when a repository's value changes. The SDK's classes name this callback onChanged, update
 * or start: each calls the next, so an implementation overrides the one it names.
 */
interface Startable {
    fun onChanged() = update()

    fun update() = start()

    fun start() {}
}
