/*
 * Accepts an action and discards it without ever running it.
 */
package ch.evtario.mobile.android.utils

object NoOpActionCallback : (() -> Unit) -> Unit {
    override fun invoke(action: () -> Unit) {}
}
