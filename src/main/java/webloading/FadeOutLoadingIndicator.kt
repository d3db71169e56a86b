/*
 * As a no-argument function, fades a web loading indicator out over 300 ms and stores the running
 * animator on the indicator.
 */
package webloading

import android.view.animation.AccelerateDecelerateInterpolator
import animation.IndicatorUpdateListener
import ch.datatrans.payment.web.WebLoadingIndicator
import web.ResetOnEndListener

class FadeOutLoadingIndicator(
    private val indicator: WebLoadingIndicator,
) : Function0<Unit> {
    override fun invoke() {
        val interpolator = AccelerateDecelerateInterpolator()
        val endAction = ResetLoadingProgress(indicator)
        // Fade the indicator from its current alpha to zero, then reset its progress.
        val animator = WebLoadingIndicator.newAnimator()
        // Starting from the current alpha rather than 1 avoids a visible jump when the indicator
        // is already partly faded.
        animator.setFloatValues(indicator.alpha, 0.0f)
        animator.addUpdateListener(IndicatorUpdateListener(indicator, 0))
        animator.setDuration(300L)
        animator.setInterpolator(interpolator)
        // The end listener gets both the animator and ResetLoadingProgress as its end action.
        animator.addListener(ResetOnEndListener(animator, endAction))
        animator.start()
        indicator.currentAnimator = animator
    }
}
