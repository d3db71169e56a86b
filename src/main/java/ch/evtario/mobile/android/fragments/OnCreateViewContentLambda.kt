/*
 * Composable body that calls the fragment's AboutUsContent with a changed value of 0, unless the
 * caller's flags and the composer allow the whole group to be skipped.
 */
package ch.evtario.mobile.android.fragments

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal final class OnCreateViewContentLambda(private val fragment: AboutUsComposeFragment) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    public override operator fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing changed and the composer allows skipping.
        if ((changed and 0xB == 2) && (composer.skipping)) {
            composer.skipToGroupEnd();
        } else {
            fragment.AboutUsContent(composer, 0);
        }
    }
}
