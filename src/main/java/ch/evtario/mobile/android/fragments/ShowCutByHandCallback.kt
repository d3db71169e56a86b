/*
 * A private singleton function object whose invocation returns without doing anything.
 */
package ch.evtario.mobile.android.fragments

private object ShowCutByHandCallback : () -> Unit {
    override fun invoke() {
    }
}
