/*
 * On a dialog click, starts the fragment's logout request in viewScope and dismisses the dialog at
 * once, so dismissal does not wait for the emission to finish.
 */
package ch.evtario.mobile.android.fragments

import android.content.DialogInterface
import kotlinx.coroutines.launch

class DeleteCompleteDialogClickListener(
    private val fragment: EditAccountFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        fragment.apply {
            viewScope.launch {
                emitLogoutRequested()
            }
            dialogInterface.dismiss()
        }
    }
}
