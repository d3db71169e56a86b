/*
 * Calls the fragment's LanguageControlContent again with a fixed locale, as a composable function
 * Compose can rerun when that content recomposes; the Int that invoke receives is not used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // updateChangedFlags: the runtime's, published for compiled code

package ch.evtario.mobile.android.fragments

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import ch.evtario.mobile.android.api.EvtarioLocale

internal class LanguageControlContentLambda(
    private val fragment: LanguageControlComposeFragment,
    private val locale: EvtarioLocale,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        unused: Int,
    ) {
        fragment.LanguageControlContent(
            locale = locale,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
        )
    }
}
