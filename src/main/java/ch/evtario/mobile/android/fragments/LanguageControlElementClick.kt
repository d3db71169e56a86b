/*
 * Ties one locale to a locale-panel click handler, so the handler gets a no-argument callback that
 * passes that locale on.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.EvtarioLocale

internal class LanguageControlElementClick(
    private val onLocalePanelClick: (EvtarioLocale) -> Unit,
    private val locale: EvtarioLocale,
) : () -> Unit {
    override fun invoke() {
        onLocalePanelClick(locale)
    }
}
