/*
 * Outer composable for the fragment's view: wraps OnCreateViewContentLambda in composableLambda
 * under a fixed key and passes the result to materialTheme, using the same skip test as the inner
 * lambda.
 */
package ch.evtario.mobile.android.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal final class OnCreateViewLambda(private val fragment: AboutUsComposeFragment) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    public override operator fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing changed and the composer allows skipping.
        if ((changed and 0xB == 2) && (composer.skipping)) {
            composer.skipToGroupEnd();
        } else {
            materialTheme(composableLambda(composer, 1718683238, true, OnCreateViewContentLambda(fragment)), composer);
        }
    }
}
