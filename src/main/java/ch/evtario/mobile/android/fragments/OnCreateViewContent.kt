/*
 * Builds the fragment's view content from two composable lambdas. The outer one wraps the inner
 * one in the Material theme. The inner one shows LanguageControlContent for the locale resolved by
 * the profile view model's language repository.
 */
package ch.evtario.mobile.android.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda

internal class OnCreateViewContent(
    private val fragment: LanguageControlComposeFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // When the flags mark nothing as changed and the composer may skip, the group is skipped
        // and its earlier output is kept.
        if ((changed and 0x0B) == 0x02 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The Material theme with its default colours, shapes and type, around the language
            // control.
            materialTheme(composableLambda(composer, 991840154, true, ThemedLanguageControlContent(fragment)), composer)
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
            // The locale is resolved again each time this lambda runs rather than captured once,
            // so recomposition picks up a changed repository value.
            fragment.LanguageControlContent(
                locale = (fragment.profileViewModel.value).languageRepository.resolveLocale(),
                composer = composer,
                changed = 64,
            )
        }
    }
}
