/*
 * Stateless () -> Boolean function object that returns false on every call.
 */
package ch.evtario.mobile.android.utils

object AlwaysFalse : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
