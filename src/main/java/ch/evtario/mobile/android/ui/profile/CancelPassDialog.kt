/*
 * Wraps a yes/no AlertDialog in a DialogFragment. Either button closes the alert, as AlertDialog
 * buttons do. Only the positive one runs the callback given at construction.
 */
package ch.evtario.mobile.android.ui.profile

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ch.evtario.mobile.android.R

/** Asks whether the pass is to stop renewing; yes runs [onCancel]. */
class CancelPassDialog(private val onCancel: () -> Unit) : DialogFragment() {
    /**
     * Built in onCreateDialog, so the fragment shows this AlertDialog and inflates no layout of
     * its own.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.evtario_pass_cancel_question)
            .setPositiveButton(R.string.evtario_pass_cancel_confirm) { _, _ -> onCancel() }
            .setNegativeButton(R.string.evtario_pass_keep) { _, _ -> dismiss() }
            .create()
}
