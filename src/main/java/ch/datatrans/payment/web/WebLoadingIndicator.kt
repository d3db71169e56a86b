package ch.datatrans.payment.web

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import animation.IndicatorUpdateListener
import web.ResetOnEndListener

/**
 * The thin bar over the web process's page that shows how far the page has loaded: its width is
 * the progress (0 to 100), animated while a page loads and faded out once it has.
 */
class WebLoadingIndicator(context: Context) : View(context) {
    private val paint = Paint().apply { color = 0xFF1E88E5.toInt() }
    private var progress = 0f

    /** The animation that runs now, cancelled when another starts. */
    @JvmField var currentAnimator: ValueAnimator? = null

    fun setProgress(value: Int) {
        progress = value.toFloat()
        invalidate()
    }

    fun getProgress(): Int = progress.toInt()

    /** Animates the progress to [fraction] of the bar in [duration] ms, then runs [endAction]. */
    fun animateProgress(fraction: Float, duration: Long, interpolator: TimeInterpolator, endAction: (() -> Unit)?) {
        currentAnimator?.cancel()
        alpha = 1f
        val animator = newAnimator()
        animator.setFloatValues(progress, fraction * 100)
        animator.addUpdateListener(IndicatorUpdateListener(this, 1))
        animator.duration = duration
        animator.interpolator = interpolator
        endAction?.let { animator.addListener(ResetOnEndListener(animator, it)) }
        animator.start()
        currentAnimator = animator
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width * progress / 100, height.toFloat(), paint)
    }

    companion object {
        /** A new animator of float values for the indicator. */
        @JvmStatic
        fun newAnimator(): ValueAnimator = ValueAnimator()
    }
}
