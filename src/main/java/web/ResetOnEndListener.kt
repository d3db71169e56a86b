/*
 * Removes itself from the animator on the first end, so one registration fires the action at most
 * once.
 */
package web

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Runs [endAction] once [animator] has ended, unless it was cancelled. */
class ResetOnEndListener(private val animator: Animator, private val endAction: () -> Unit) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        // Android calls onAnimationEnd after a cancel too, so this flag is the only thing that
        // suppresses the action then.
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        animator.removeListener(this)
        if (!cancelled) endAction()
    }
}
