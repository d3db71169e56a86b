/*
 * Callback that dismisses its dialog each time it is invoked.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog

internal class ReplacementsDialogDismiss1(
    @JvmField
    val dialog: Dialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
