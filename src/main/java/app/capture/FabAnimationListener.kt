/*
 * Moves a floating layout horizontally as a ValueAnimator runs, writing each animated value into x
 * and reapplying the params through the host's c.
 */
package app.capture

import android.animation.ValueAnimator
import android.view.View
import android.view.WindowManager
import com.solraren.android.sdk.u7_2

internal class FabAnimationListener(
    private val layoutParams: WindowManager.LayoutParams,
    private val host: u7_2,
    private val fabLayout: View
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The Float is truncated toward zero, so 12.9 gives x = 12.
        layoutParams.x = (animation.animatedValue as Float).toInt()
        host.c.updateViewLayout(fabLayout, layoutParams)
    }
}
