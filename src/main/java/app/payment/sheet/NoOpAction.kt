/*
 * A callback that does nothing, for places that require an action.
 */
package app.payment.sheet

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
