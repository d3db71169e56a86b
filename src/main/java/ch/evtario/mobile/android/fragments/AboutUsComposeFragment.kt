/*
 * Shows a fixed About us page, written in Compose, inside a fragment. onCreateView gives a
 * ComposeView content that invokes a lambda object built from this fragment. AboutUsContent is a
 * restartable group in compiler output form that either keeps its last output or draws AboutUs, a
 * title and a body text from string resources.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.R

/** The Profile's "About us": who runs the shop. */
class AboutUsComposeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { OnCreateViewLambda(this@AboutUsComposeFragment)(currentComposer, 0) }
        }

    /** The page, in output form; AboutUsContentLambda restarts it. */
    fun AboutUsContent(composer: Composer, changed: Int) {
        // The key only identifies this group to the runtime, so it must stay the same between
        // compositions.
        val restart = composer.startRestartGroup(1_043_251_877)
        // The previous output is kept only when no change flags were passed and the composer
        // allows skipping.
        if (changed == 0 && restart.skipping) {
            restart.skipToGroupEnd()
        } else {
            restart.compose { AboutUs() }
        }
        // endRestartGroup gives null when nothing in the group can invalidate it. Otherwise the
        // lambda registered here is what the runtime calls to redraw just this group.
        restart.endRestartGroup()?.updateScope(AboutUsContentLambda(this, changed))
    }

    @Composable
    private fun AboutUs() {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(stringResource(R.string.common_global_about_us), style = MaterialTheme.typography.titleLarge)
            Text(stringResource(R.string.about_us_text), Modifier.padding(vertical = 12.dp))
        }
    }
}
