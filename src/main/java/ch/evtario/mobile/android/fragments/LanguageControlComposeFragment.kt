/*
 * Lists the app's languages as radio rows in Compose and lets the user pick one. onCreateView sets
 * a ComposeView's content to a lambda object built from this fragment. LanguageControlContent is a
 * restartable group in compiler output form that either skips or composes Languages for a locale.
 * Languages keeps the marked language in remembered state and routes each row's click, with its
 * language, through a LocalePanelClick.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.MainActivityViewModelProvider
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivityViewModel
import ch.evtario.mobile.android.api.EvtarioLocale
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Locale

/**
 * The Profile's "Language": the app's languages with the current one marked. Choosing another
 * sends it to MainActivity (localeChanges), which stores it and shows the app again in it;
 * choosing the current one closes the screen (LocalePanelClick).
 */
class LanguageControlComposeFragment : Fragment() {
    /**
     * Resolved lazily from the activity's view model store, so it is shared with other fragments
     * of the same activity.
     */
    val profileViewModel: Lazy<ProfileViewModel> = sharedViewModel()
    /**
     * Created on first access by MainActivityViewModelProvider, not when the fragment is
     * constructed.
     */
    val mainViewModel: Lazy<MainActivityViewModel> = lazy(MainActivityViewModelProvider(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { OnCreateViewContent(this@LanguageControlComposeFragment)(currentComposer, 0) }
        }

    /** The list for [locale], in output form; LanguageControlContentLambda restarts it. */
    fun LanguageControlContent(locale: EvtarioLocale, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_268_512_300)
        // Worked numbers: changed 0x02 or 0x06 masks to 0x02 and may skip. 0x04 masks to 0x00, and
        // 0x03 or 0x0A keep extra bits, so in those cases the list is composed again.
        if ((changed and 0x0B) == 0x02 && restart.skipping) {
            restart.skipToGroupEnd()
        } else {
            restart.compose { Languages(locale) }
        }
        // The restart lambda captures this call's locale and flags, so a recomposition started by
        // the runtime redraws with the last locale passed.
        restart.endRestartGroup()?.updateScope(LanguageControlContentLambda(this, locale, changed))
    }

    @Composable
    private fun Languages(locale: EvtarioLocale) {
        // remember has no key, so the mark starts from the first locale only and keeps its own
        // value even if a different locale is passed later.
        val currentLocale = remember { mutableStateOf(locale) }
        // Built anew on each composition, and given both the starting locale and the state that
        // drives the radio marks.
        val onLocalePanelClick = LocalePanelClick(locale, this, currentLocale)
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(stringResource(R.string.common_application_language), style = MaterialTheme.typography.titleLarge)
            // One row per enum constant, in declaration order.
            EvtarioLocale.values().forEach { each ->
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = LanguageControlElementClick(onLocalePanelClick, each)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With onClick null, the radio button takes no taps of its own and the row's
                    // clickable handles them. Exactly one row is marked while the state holds one
                    // of the values.
                    RadioButton(selected = currentLocale.value == each, onClick = null)
                    Text(languageName(each))
                }
            }
        }
    }

    /** The language's own name for itself, such as "Deutsch". */
    private fun languageName(locale: EvtarioLocale): String {
        // locale.value is read as a language tag, and the name is given in that same language. For
        // example, "fr" gives "français", which becomes "Français".
        val language = Locale.forLanguageTag(locale.value)
        return language.getDisplayLanguage(language).replaceFirstChar { it.titlecase(language) }
    }
}
