package ch.evtario.mobile.android.fragments

import androidx.compose.animation.core.x_2
import androidx.compose.runtime.Composer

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
        // The incoming Int is ignored; the captured flags are passed on with their lowest bit
        // forced on.
        fragment.LanguageControlContent(
            locale = locale,
            composer = composer,
            changed = x_2.h(changed or 1),
        )
    }
}
