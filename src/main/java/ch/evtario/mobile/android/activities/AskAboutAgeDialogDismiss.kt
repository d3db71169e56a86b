/*
 * Callback that hides the given dialog when invoked, rather than dismissing it.
 */
package ch.evtario.mobile.android.activities

import android.app.Dialog

class AskAboutAgeDialogDismiss(
    private val dialog: Dialog
) : () -> Unit {

    override fun invoke() {
        dialog.hide()
    }
}
