/*
 * Shows the login card when the first logo animation finishes. It then plays a 500 ms set that
 * enlarges the logo layout, resets its horizontal offset, moves it down and fades out the static
 * logo image. The GIF listener is attached to that set, so the next step runs after these
 * animators finish.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import ch.evtario.mobile.android.UiHelper
import common.BaseAnimatorListener
import pl.droidsonroids.gif.GifImageView
import ahoy.ViewUtils
import java.util.concurrent.TimeUnit

class LogoAnimationListener(
    private val card: CardView,
    private val fragment: BaseAuthenticationFragment,
    private val logoLayout: FrameLayout,
    private val logoGif: GifImageView,
    private val logoDrawable: ImageView
) : BaseAnimatorListener() {

    override fun onAnimationEnd(animation: Animation) {
        ViewUtils.setVisibleOrGone(card, true)
        // Enlarge the logo and move it down by half the screen width while the static logo fades out
        val scale = 2.3648648f
        val scaleX = ObjectAnimator.ofFloat(logoLayout, "scaleX", scale)
        val scaleY = ObjectAnimator.ofFloat(logoLayout, "scaleY", scale)
        // Animating to 0 undoes any horizontal offset the layout had before.
        val translationX = ObjectAnimator.ofFloat(logoLayout, "translationX", 0f)
        val translationY = ObjectAnimator.ofFloat(
            logoLayout, "translationY",
            UiHelper.DisplayUtils.getDisplayMetrics(fragment.requireContext()).widthPixels / 2f
        )
        val fadeOut = ObjectAnimator.ofFloat(logoDrawable, "alpha", 0f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY, translationX, translationY, fadeOut)
            setDuration(TimeUnit.MILLISECONDS.toMillis(500L))
            // The listener is added before start() so it receives every callback of this set.
            addListener(LogoGifAnimatorListener(fragment, logoGif))
            start()
        }
    }
}
