package animation

import android.animation.ValueAnimator
import ch.datatrans.payment.web.WebLoadingIndicator

/** Applies an animated value to the loading indicator: kind 0 its alpha, kind 1 its progress. */
class IndicatorUpdateListener(private val indicator: WebLoadingIndicator, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        if (kind == 0) indicator.alpha = value else indicator.setProgress(value.toInt())
    }
}
