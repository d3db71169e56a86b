@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // updateChangedFlags: the runtime's, published for compiled code

package ch.evtario.mobile.android.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

// Restarts AboutUsContent when its scope is recomposed.
internal final class AboutUsContentLambda(private val fragment: AboutUsComposeFragment, private val changed: Int) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * The force argument is unused, and the low bit is always set on the stored flags before
     * restarting.
     */
    public override operator fun invoke(composer: Composer, force: Int) {
        fragment.AboutUsContent(composer, updateChangedFlags(changed or 1));
    }
}
