/*
 * Removes one child entry from an EvtarioFamilyFragment when a dialog button is clicked, then
 * refreshes the list, header and switch and sends the updated user data.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.view.View
import ch.evtario.mobile.android.R
import ahoy.ViewUtils

class ChildRemoveClickListener(
    private val fragment: EvtarioFamilyFragment,
    private val position: Int,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.apply {
            // position is fixed at construction, so it must still point at the intended child when
            // the click arrives, or another child is removed or removeAt throws.
            children.removeAt(position)
            childrenAdapter?.setMembers(children)
            ViewUtils.setVisibleOrGone(binding.evtarioFamilyRecycler, children.isEmpty())
            ViewUtils.setVisibleOrGone(binding.addChildBlock, children.isEmpty())
            // Example: with childCounter at 3, the header is rebuilt with "2".
            childCounter--
            binding.addChildData.childHeader.text =
                getString(R.string.evtario_family_child, childCounter.toString())
            if (childCounter == 1) {
                preferences.getBoolean("evtario_family_subscriber", false).set(false)
            }
            dialog.dismiss()
            updateChildrenSwitch()
            patchUserData()
        }
    }
}
