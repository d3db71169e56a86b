package app.clip

/** Replaces the reading of a view's children while it is active. */
interface ClipOverride {
    fun shouldOverride(): Boolean

    fun applyOverride()
}
