/*
 * When the logo animation ends, hides the logo view, starts its GIF and launches the coroutine
 * from replaceLogoToGifAndPlayOnceBlock in the fragment's scope.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import ahoy.setVisibleOrGone

class LogoGifAnimatorListener(
    val fragment: BaseAuthenticationFragment,
    val logoView: GifImageView,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        logoView.setVisibleOrGone(false)
        // The cast requires the logo view to hold a GifDrawable by the time the animation ends.
        val gifDrawable = logoView.drawable as GifDrawable
        gifDrawable.start()
        val replaceLogoToGifAndPlayOnce = replaceLogoToGifAndPlayOnceBlock(gifDrawable, fragment)
        // Launching in the fragment's scope ties the coroutine's lifetime to that scope.
        fragment.scope.launch(block = replaceLogoToGifAndPlayOnce)
    }
}
