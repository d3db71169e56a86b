/*
 * When invoked, animates the indicator's progress toward 0.7 over 1000 ms with linear timing,
 * passing null as the final argument.
 */
package webloading

import android.view.animation.LinearInterpolator
import ch.datatrans.payment.web.WebLoadingIndicator

class StartLoadingPulse(
    private val indicator: WebLoadingIndicator,
) : Function0<Unit> {
    override fun invoke() {
        indicator.animateProgress(0.7f, 1000L, LinearInterpolator(), null)
    }
}
