/*
 * Holds an optional close callback taking T, and toString prints it as Callbacks.
 */
package di.keys

 data class CloseCallbacks<T>(
	val onClose: ((T) -> Unit)? = null
) {
	override fun toString(): String = "Callbacks(onClose=$onClose)"
}
