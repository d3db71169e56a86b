package common

import android.view.animation.Animation

/** An [Animation.AnimationListener] whose callbacks do nothing unless a subclass overrides them. */
open class BaseAnimatorListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
