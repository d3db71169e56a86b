package ch.evtario.mobile.android.ui.profile

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ch.evtario.mobile.android.R

/** Tells that the pass can no longer be cancelled before its renewal. */
class ProfileConfirmDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.evtario_pass_cancel_too_late)
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .create()
}
