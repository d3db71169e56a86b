package ch.evtario.mobile.android.ui.profile

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ch.evtario.mobile.android.R

/** The active pass's "edit details": how its plan or payment is changed; close dismisses it. */
class PassEditDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.evtario_pass_edit_details_text)
            .setPositiveButton(R.string.evtario_pass_close) { _, _ -> dismiss() }
            .create()
}
