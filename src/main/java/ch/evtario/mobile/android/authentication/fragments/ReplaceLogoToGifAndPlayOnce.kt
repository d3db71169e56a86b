package ch.evtario.mobile.android.authentication.fragments

import android.content.Intent
import ch.evtario.mobile.android.activities.MainActivity
import androidx.core.app.ActivityCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import pl.droidsonroids.gif.GifDrawable
import ahoy.ProductUtils

/**
 * Waits until the gif has played once, then opens [MainActivity].
 */
internal suspend fun BaseAuthenticationFragment.openMainAfterGif(
    gifDrawable: GifDrawable
) {
    // Suspends for one full playback. GifDrawable reports its duration in milliseconds, which is
    // the unit delay takes.
    delay(gifDrawable.duration.toLong())
    val intent = Intent(requireContext(), MainActivity::class.java)
    ProductUtils.addNewTaskFlags(intent)
    // Closes the current task before startActivity, so the intent must already carry the new-task
    // flags set above.
    ActivityCompat.finishAffinity(requireActivity())
    startActivity(intent)
}

/** The work LogoGifAnimatorListener launches once the logo has moved: play [gifDrawable] once, then open MainActivity. */
internal fun replaceLogoToGifAndPlayOnceBlock(
    gifDrawable: GifDrawable,
    fragment: BaseAuthenticationFragment
): suspend CoroutineScope.() -> Unit = { fragment.openMainAfterGif(gifDrawable) }
