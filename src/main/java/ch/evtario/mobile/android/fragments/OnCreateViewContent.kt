package ch.evtario.mobile.android.fragments

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer

internal class OnCreateViewContent(
    private val fragment: LanguageControlComposeFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Output is skipped only when the masked flags equal 0x02 and the composer allows
        // skipping; otherwise the theme is emitted again.
        if ((changed and 0x0B) == 0x02 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Passes null for the first three MaterialTheme arguments and wraps the language
            // control as its content.
            MaterialTheme(
                null,
                null,
                null,
                androidx.compose.runtime.internal.a_2.b(composer, 991840154, ThemedLanguageControlContent(fragment)),
                composer,
                3072,
                7,
            )
        }
    }
}

internal class ThemedLanguageControlContent(
    private val fragment: LanguageControlComposeFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        if ((changed and 0x0B) == 0x02 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The locale is read from the profile view model's repository on every recomposition,
            // not stored here.
            fragment.LanguageControlContent(
                locale = (fragment.profileViewModel.value).languageRepository.currentLocale(),
                composer = composer,
                changed = 64,
            )
        }
    }
}
