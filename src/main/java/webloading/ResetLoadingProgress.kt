/*
 * Sets the indicator's progress back to zero when invoked, as an end action.
 */
package webloading

import ch.datatrans.payment.web.WebLoadingIndicator

class ResetLoadingProgress(
    private val indicator: WebLoadingIndicator,
) : Function0<Unit> {
    override fun invoke() {
        indicator.setProgress(0)
    }
}
