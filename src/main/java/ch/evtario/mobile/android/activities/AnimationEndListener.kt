/*
 * Animator listener that hides the image view (GONE) when an animation ends and then runs the
 * given callback. The callback therefore always sees the view already gone.
 */
package ch.evtario.mobile.android.activities

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.animation.AnimatorListenerAdapter

class AnimationEndListener(
    private val imageView: ImageView,
    private val onEnd: () -> Unit
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        imageView.visibility = View.GONE

        onEnd()
    }
}
