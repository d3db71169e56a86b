package ch.evtario.mobile.android.fragments

import androidx.compose.animation.core.x_2
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

// Restarts AboutUsContent when its scope is recomposed.
internal final class AboutUsContentLambda(private val fragment: AboutUsComposeFragment, private val changed: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * The force argument is unused, and the low bit is always set on the stored flags before
     * restarting.
     */
    public override operator fun invoke(composer: Composer, force: Int) {
        fragment.AboutUsContent(composer, x_2.h(changed or 1));
    }
}
