/*
 * Handles the save button in a child's edit panel. Once the adapter's checkIfChildDataValid
 * accepts the name, birthdate and age inputs, it reads all of the holder's fields at click time
 * and builds a new Child. It hands that Child, with the bound position, to onEditClickListener,
 * then calls setVisibleOrGone(true) on the edit container just as cancel does. Input that fails
 * validation does nothing here.
 */
package ch.evtario.mobile.android.ui.profile

import android.view.View


import ahoy.JsonUtils
import ahoy.setVisibleOrGone
import evtario.model.Child

class SaveChildClickListener(
    private val adapter: FamilyMembersAdapter,
    private val holder: FamilyMembersAdapter.FamilyMemberViewHolder,
    private val position: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val nameInput = holder.nameInput
        val birthdateInput = holder.birthdateInput
        val ageInput = holder.ageInput
        if (adapter.checkIfChildDataValid(nameInput, birthdateInput, ageInput)) {
            val onTheWay = holder.onTheWayCheckBox.isChecked
            val name = nameInput.text.toString()
            val gender = holder.genderInput.text.toString()
            val parsedDate =
                if (birthdateInput.text.toString() != "") {
                    val bday = birthdateInput.text.toString()
                    if(bday.length == 10) {
                        JsonUtils.parseSwissDate(bday).toString()
                    } else {
                        // Two-digit year: insert the century
                        bday.take(6) + "20" + bday.takeLast(2)
                    }
                } else {
                    null
                }
            // An empty age becomes null; otherwise the text is converted with toInt.
            val age = if (ageInput.text.toString() != "") ageInput.text.toString().toInt() else null
            // Only these five fields are set, so any other Child property takes its default.
            val child = Child(onTheWay = onTheWay, firstName = name, gender = gender, birthdate = parsedDate, age = age)
            adapter.onEditClickListener(child, position)
            holder.editContainer?.setVisibleOrGone(true)
        }
    }
}
