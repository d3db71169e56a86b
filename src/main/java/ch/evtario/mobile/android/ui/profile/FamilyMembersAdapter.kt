/*
 * Shows a family's children as cards, each with a read-only summary and an inline edit panel.
 * setMembers replaces the backing list and rebinds every row. onBindViewHolder parses the stored
 * birthdate, formats it for both the summary and the edit field, installs a digit mask on the
 * birthdate input and wires the buttons. Delete and save go through DeleteChildClickListener and
 * SaveChildClickListener, which call back into the constructor lambdas with the position captured
 * at bind time; save first asks checkIfChildDataValid. The edit and cancel buttons drive the edit
 * container through setVisibleOrGone.
 */
package ch.evtario.mobile.android.ui.profile

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton

import ahoy.setVisibleOrGone
import ahoy.setVisibleOrInvisible
import evtario.model.Child

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale


import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

/**
 * A null context sets the birthday and age summaries to null text, since both use
 * context?.getString.
 */
class FamilyMembersAdapter(
    private val context: Context?,
    val onEditClickListener: (Child, position: Int) -> Unit,
    val onDeleteClickListener: (position: Int) -> Unit,
    val checkIfChildDataValid: (EvtarioInputEditText, EvtarioInputEditText, EvtarioInputEditText) -> Boolean,
) : RecyclerView.Adapter<FamilyMembersAdapter.FamilyMemberViewHolder>() {
    /**
     * setMembers replaces this list as a whole rather than changing it; the positions handed to
     * the click listeners index into it.
     */
    var familyMembers = ArrayList<Child>()

    /**
     * editContainer is nullable, so every use goes through ?. and a layout without edit_child_data
     * simply skips the panel toggling.
     */
    class FamilyMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: AppCompatTextView = itemView.findViewById(R.id.child_card_name)
        val birthdayText: AppCompatTextView = itemView.findViewById(R.id.child_card_birthday)
        val ageText: AppCompatTextView = itemView.findViewById(R.id.child_card_age)
        val editButton: AppCompatTextView = itemView.findViewById(R.id.edit_child_button)
        val deleteButton: AppCompatTextView = itemView.findViewById(R.id.delete_child_button)
        val editContainer: View? = itemView.findViewById(R.id.edit_child_data)
        val headerText: AppCompatTextView = itemView.findViewById(R.id.child_header)
        val onTheWayCheckBox: AppCompatCheckBox = itemView.findViewById(R.id.child_on_the_way)
        val nameInput: EvtarioInputEditText = itemView.findViewById(R.id.edit_child_name)
        val genderInput: EvtarioInputEditText = itemView.findViewById(R.id.edit_child_gender)
        val ageInput: EvtarioInputEditText = itemView.findViewById(R.id.edit_child_age)
        val birthdateInput: EvtarioInputEditText = itemView.findViewById(R.id.edit_child_birthdate)
        val saveButton: LoadingButton = itemView.findViewById(R.id.save_child_button)
        val cancelButton: AppCompatTextView = itemView.findViewById(R.id.cancel_button)

        companion object {
            val defaultValue = 0
        }
    }

    override fun getItemCount() = familyMembers.size

    override fun onBindViewHolder(holder: FamilyMemberViewHolder, position: Int) {
        val familyMember = familyMembers[position]
        holder.nameText.text = familyMember.firstName

        // The birthdate string is tried against three formats in turn: this English
        // Date.toString-like pattern, then an ISO-style timestamp with milliseconds and a literal
        // Z, then dd.MM.yyyy. Each failure prints its stack trace and moves on to the next format;
        // if all three fail, date is null.
        val inputFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.ENGLISH)
        val date =
            familyMember.birthdate?.let {
                try {
                    inputFormat.parse(it)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    try {
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).parse(it)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        try {
                            val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                            sdf.parse(it)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                    }
                }
            }

        // A null date falls back to the current date for both strings. For example, 05.03.2019
        // gives Mar 05, 2019 in an English locale and 05.03.2019 for the edit field.
        val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
        val dateString = sdf.format(date ?: Date())

        val sdf2 = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val editViewBirthday = sdf2.format(date ?: Date())

        val placeholder = "__.__.____"
        if (TextUtils.isEmpty(placeholder)) {
            throw IllegalArgumentException("String representation of the mask's slots is empty")
        }
        // Each underscore becomes an input slot, any other character stays fixed
        val slots = arrayOfNulls<Slot>(placeholder.length)
        for (index in placeholder.indices) {
            val charAt = placeholder[index]
            slots[index] = if (charAt == '_') PredefinedSlots.digit() else PredefinedSlots.hardcodedSlot(charAt)
        }
        // The terminated mask accepts nothing past its tenth slot, and installing the watcher
        // applies it to birthdateInput as the user types.
        val mask = MaskImpl.createTerminated(slots)
        val formatWatcher = MaskFormatWatcher(mask)
        formatWatcher.installOn(holder.birthdateInput)

        // An empty or missing birthDate clears both birthday views.
        if(familyMember.birthdate != "" && familyMember.birthdate != null) {
            holder.birthdayText.text = context?.getString(R.string.evtario_family_birthday, dateString)
            holder.birthdateInput.setText(editViewBirthday)
        } else {
            holder.birthdayText.text = ""
            holder.birthdateInput.setText("")
        }
        // With an age, the summary text is filled in and setVisibleOrGone(false) is called; a null
        // age skips the let and reaches setVisibleOrInvisible(true).
        familyMember.age
            ?.let {
                holder.ageText.text = context?.getString(R.string.evtario_family_child_age, familyMember.age.toString())
                holder.ageText.setVisibleOrGone(false)
            }
            ?: holder.ageText.setVisibleOrInvisible(true)
        // onTheWay is nullable, so comparing it to true treats null as unchecked.
        holder.onTheWayCheckBox.isChecked = familyMember.onTheWay == true
        holder.headerText.text = familyMember.firstName
        holder.nameInput.setText(familyMember.firstName)
        holder.genderInput.setText(familyMember.gender)
        // A null age becomes an empty field, which matches the empty check SaveChildClickListener
        // uses to write null back.
        val age = if (familyMember.age != null) familyMember.age.toString() else ""
        holder.ageInput.setText(age)
        // Passes whether the container is visible right now; cancel and save both pass true, the
        // same value edit passes while the panel is open.
        holder.editButton.setOnClickListener { holder.editContainer?.let { it.setVisibleOrGone(it.visibility == View.VISIBLE) } }
        // position is the one at bind time and is refreshed only by a rebind, such as the one
        // setMembers triggers.
        holder.deleteButton.setOnClickListener(DeleteChildClickListener(this, position))
        holder.cancelButton.setOnClickListener { holder.editContainer?.setVisibleOrGone(true) }
        // Save reads the holder's inputs when it is clicked, not the values bound here.
        holder.saveButton.setOnClickListener(SaveChildClickListener(this, holder, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FamilyMemberViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_evtario_family_member, parent, false),
        )

    /**
     * A null list becomes an empty one; copying means later changes to the caller's list do not
     * reach the adapter, and notifyDataSetChanged rebinds all rows.
     */
    fun setMembers(familyMembers: List<Child>?) {
        this.familyMembers = familyMembers?.let { ArrayList(it) } ?: ArrayList()
        notifyDataSetChanged()
    }
}
