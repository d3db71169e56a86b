/*
 * Binds the family screen: a text, a switch, the children list, an add-child label and an included
 * child form. The form gets its own nested binding, ChildForm, built from the included layout's
 * root, so its fields are searched only inside that form. The outer inflate looks up the other
 * views with !! and fails fast on a missing id.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton

/** The views of R.layout.fragment_evtario_family, as view binding gives them. */
class FragmentEvtarioFamilyBinding private constructor(
    private val rootView: View,
    val mainText: AppCompatTextView,
    val childSwitch: SwitchCompat,
    val evtarioFamilyRecycler: RecyclerView,
    val addChildBlock: AppCompatTextView,
    val addChildData: ChildForm,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The included R.layout.evtario_family_child_form. */
    class ChildForm(private val root: View) : ViewBinding {
        override fun getRoot(): View = root
        val childHeader: AppCompatTextView = root.findViewById(R.id.child_header)
        val childOnTheWay: AppCompatCheckBox = root.findViewById(R.id.child_on_the_way)
        val editChildName: EvtarioInputEditText = root.findViewById(R.id.edit_child_name)
        /** The child's name under the name that the shared focus listener's family branch reads. */
        val fourthInput get() = editChildName
        val editChildGender: EvtarioInputEditText = root.findViewById(R.id.edit_child_gender)
        val editChildAge: EvtarioInputEditText = root.findViewById(R.id.edit_child_age)
        val editChildBirthdate: EvtarioInputEditText = root.findViewById(R.id.edit_child_birthdate)
        val saveChildBlock: View = root.findViewById(R.id.save_child_block)
        val saveChildButton: LoadingButton = root.findViewById(R.id.save_child_button)
        val cancelButton: AppCompatTextView = root.findViewById(R.id.cancel_button)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEvtarioFamilyBinding {
            // parent and attachToParent pass straight to the inflater; the root stays a plain
            // View.
            val root = inflater.inflate(R.layout.fragment_evtario_family, parent, attachToParent)
            return FragmentEvtarioFamilyBinding(
                root, root.findViewById(R.id.main_text)!!, root.findViewById(R.id.child_switch)!!,
                root.findViewById(R.id.evtario_family_recycler)!!, root.findViewById(R.id.add_child_block)!!,
                ChildForm(root.findViewById(R.id.add_child_data)!!),
            )
        }
    }
}
