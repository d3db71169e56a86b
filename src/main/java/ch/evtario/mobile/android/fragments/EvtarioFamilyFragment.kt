/*
 * Lets the user keep the list of children in their family profile, loaded from the profile
 * repository and shown through a FamilyMembersAdapter. The fragment owns the `children` list. An
 * add or an edit goes through `addOrUpdateChild`, which refreshes the adapter and switch and then
 * sends the whole list to the user API in `patchUserData`. `childCounter` numbers the form header,
 * and `editedChildIndex` picks between replacing an entry and appending one. Form input must pass
 * `isChildDataValid` before a child is built.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.authentication.fragments.EmailFocusListener
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.databinding.FragmentEvtarioFamilyBinding
import ch.evtario.mobile.android.ui.profile.FamilyMembersAdapter
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton
import ahoy.ViewUtils
import evtario.model.Child
import evtario.model.EvtarioFamily
import evtario.model.EvtarioFamilyUser
import evtario.model.EvtarioFamilyUserBody
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

class EvtarioFamilyFragment : BaseFragment<FragmentEvtarioFamilyBinding>(FragmentEvtarioFamilyBinding::inflate) {

    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the host activity rather than to
     * this fragment.
     */
    val viewModel: ProfileViewModel by sharedViewModel()
    var profile: Profile? = null

    /**
     * Null means the next `addOrUpdateChild` appends; an index replaces that position.
     * `patchUserData` resets it to null after each add or edit.
     */
    var editedChildIndex: Int? = null
    var childrenAdapter: FamilyMembersAdapter? = null
    /**
     * Starts at 1, grows by the number of loaded children and by one per saved child; with two
     * loaded children the header shows 3.
     */
    var childCounter = 1
    /**
     * The single list handed to the adapter and serialized in `patchUserData`, so it must be
     * changed before either is called.
     */
    val children = mutableListOf<Child>()

    /**
     * Sets the index first so that `addOrUpdateChild` replaces the entry instead of appending it.
     */
    val onEditClickListener: (Child, Int) -> Unit = { editedChildData, index ->
        editedChildIndex = index
        addOrUpdateChild(editedChildData)
    }

    val onDeleteClickListener: (Int) -> Unit = { position ->
        showDialog(position)
    }

    /**
     * The first field is ignored; only the birth date and age fields are checked.
     */
    val childDataValidator: (EvtarioInputEditText, EvtarioInputEditText, EvtarioInputEditText) -> Boolean =
        { _: EvtarioInputEditText, childBirth: EvtarioInputEditText, childAge: EvtarioInputEditText ->
            isChildDataValid(childBirth, childAge)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.mainText.movementMethod = LinkMovementMethod.getInstance()

        val dateMask = "__.__.____"
        if (TextUtils.isEmpty(dateMask)) {
            throw IllegalArgumentException("String representation of the mask's slots is empty")
        }
        // '_' marks an input slot, any other character is a fixed one
        val slots = Array<Slot>(dateMask.length) { i ->
            val character = dateMask[i]
            if (character == '_') PredefinedSlots.digit() else PredefinedSlots.hardcodedSlot(character)
        }
        // Each underscore becomes a digit slot and each dot a fixed slot, so typing 01022015 is
        // shown as 01.02.2015. The terminated mask stops input after the tenth character.
        MaskFormatWatcher(MaskImpl.createTerminated(slots)).installOn(binding!!.addChildData.editChildBirthdate)

        binding!!.addChildData.childHeader.text =
            getString(R.string.evtario_family_child, childCounter.toString())

        childrenAdapter = FamilyMembersAdapter(context,
            onEditClickListener, onDeleteClickListener, childDataValidator)
        binding!!.evtarioFamilyRecycler.adapter = childrenAdapter

        // Both branches turn loading off again, whether or not children were found.
        scope.launch {
            loading(true)
            profile = viewModel.profileRepository.getProfile()

            // The children under additionalAttributes take priority over profile.evtarioFamily. A
            // null profile gives null, which is treated as having no children.
            val profileChildren = profile?.additionalAttributes?.evtarioFamily?.children
                ?: profile?.evtarioFamily?.children

            if (profileChildren.isNullOrEmpty()) {
                loading(false)
            } else {
                children.addAll(profileChildren)

                childrenAdapter?.setMembers(children)
                ViewUtils.setVisibleOrGone(binding!!.evtarioFamilyRecycler, false)
                ViewUtils.setVisibleOrGone(binding!!.addChildBlock, false)

                // Loaded children shift the numbering, so the next new child gets the following
                // number.
                childCounter += children.size
                binding!!.addChildData.childHeader.text =
                    getString(R.string.evtario_family_child, childCounter.toString())

                updateChildrenSwitch()
                loading(false)
            }
        }

        binding!!.childSwitch.setOnCheckedChangeListener(
            EvtarioFamilyToggleListener(this))

        // The shared listeners' branches for this screen (MultiActionClickListener 2,
        // ViewActionClickListener 3, SwitchClickListener 3), which wait with their other screens.
        binding!!.addChildData.saveChildButton.setOnClickListener { saveChild() }

        binding!!.addChildBlock.setOnClickListener { showChildForm() }

        binding!!.addChildData.cancelButton.setOnClickListener { cancelChildForm() }

        // The fields are checked when they lose focus (the shared focus listeners' checks).
        val formBinding = binding!!.addChildData
        formBinding.editChildName.onFocusChangeListener = EmailFocusListener(formBinding, 2)
        formBinding.editChildAge.onFocusChangeListener = PasswordAndAgeFocusListener(formBinding, 1)
        formBinding.editChildBirthdate.onFocusChangeListener = AccountFieldFocusListener(this, 1)
    }

    fun showDialog(position: Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // Transparent window background so only the dialog layout's own drawing shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_remove_child)

        val yesButton: LoadingButton = dialog.findViewById(R.id.dialog_yes_button)
        val cancelButton: LoadingButton = dialog.findViewById(R.id.dialog_cancel_button)

        // Removal is handled by the listener, which gets the adapter position and the dialog. With
        // `setCancelable(false)`, back or an outside tap does not close it; only these two buttons
        // do.
        yesButton.setOnClickListener(ChildRemoveClickListener(this, position, dialog))
        cancelButton.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * Leaves the on-the-way checkbox alone; `saveChild` resets that one separately.
     */
    fun clearChildFields() {
        binding!!.addChildData.apply {
            editChildName.setText("")
            editChildGender.setText("")
            editChildAge.setText("")
            editChildBirthdate.setText("")
        }
    }

    fun setAddChildButtonsVisible(visible: Boolean) {
        ViewUtils.setVisibleOrGone(binding!!.addChildData.saveChildBlock, visible)
        ViewUtils.setVisibleOrGone(binding!!.addChildData.cancelButton, visible)
    }

    /**
     * True only for a parseable date giving an age below 18. An age of 18 or more styles the field
     * as an error and shows a message. A failing age calculation is logged to Crashlytics and
     * counts as invalid.
     */
    fun validateChildAge(birthDate: EvtarioInputEditText): Boolean {
        if (!FormValidator.isDateValid(birthDate)) return false

        return try {
            if (FormValidator.getAge(birthDate) < 18) {
                birthDate.applyUnderlineStyle()
                true
            } else {
                birthDate.applyErrorStyle()
                showError(this, getString(R.string.evtario_family_error_under_18_message))
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        }
    }

    /**
     * Hides the keyboard, then runs both checks, so either one can show its own error before the
     * result is combined.
     */
    fun isChildDataValid(
        childBirth: EvtarioInputEditText,
        childAge: EvtarioInputEditText,
    ): Boolean {
        hideKeyboard(binding!!.root)

        // An empty birth date is accepted without checking.
        val isChildBirthValid =
            if (childBirth.text.toString() == "") { true } else { validateChildAge(childBirth) }

        var isAgeCorrect = true
        // The typed age is compared only when both fields are filled and the date has more than
        // seven characters. For example, age 5 with a birth date giving 6 shows the mismatch error
        // and fails.
        if (childBirth.text.toString() != "" && childBirth.text.toString().length > 7 && childAge.text.toString() != "" &&
            childAge.text.toString()
                .toInt() != FormValidator.getAge(childBirth)
        ) {
            showError(this, getString(R.string.evtario_family_error_message))
            isAgeCorrect = false
        }

        return isChildBirthValid && isAgeCorrect
    }

    /**
     * Once any child exists, the switch is forced on and stops being clickable; it is clickable
     * only while the list is empty.
     */
    fun updateChildrenSwitch() {
        binding!!.childSwitch.isChecked = children.isNotEmpty()
        binding!!.childSwitch.isClickable = children.isEmpty()
    }

    /**
     * Sends the full list, not only the changed child, wrapped as user, family and children.
     */
    fun patchUserData() {
        val user = EvtarioFamilyUserBody(
            EvtarioFamilyUser(
                EvtarioFamily(children))
        )

        // The request runs asynchronously, so the index below is cleared before the call
        // completes.
        scope.launch {
            viewModel.userRepository.api.updateChildrenInfoAsync(
                profile?.id.toString(),
                user
            ).await()
        }

        editedChildIndex = null
    }

    /**
     * Replaces the entry at `editedChildIndex` or appends. It then refreshes the adapter, switch
     * and views, and saves remotely.
     */
    fun addOrUpdateChild(child: Child) {
        if (editedChildIndex != null) {
            children[editedChildIndex!!] = child
        } else {
            children.add(child)
        }

        childrenAdapter?.setMembers(children)
        updateChildrenSwitch()

        setAddChildButtonsVisible(true)

        ViewUtils.setVisibleOrGone(binding!!.evtarioFamilyRecycler, false)
        ViewUtils.setVisibleOrGone(binding!!.addChildBlock, false)

        patchUserData()
    }

    /**
     * Saves the new child's form (MultiActionClickListener's action 2): once its birth date and age
     * pass, the child is added with the next number in the header, and the user counts as a family
     * subscriber.
     */
    fun saveChild() {
        val childForm = binding.addChildData
        hideKeyboard(binding.root)
        binding.root.clearFocus()
        if (isChildDataValid(childForm.editChildBirthdate, childForm.editChildAge)) {
            // Without a typed name, the current header text is used as the name.
            val name = if (childForm.editChildName.text.toString() != "") childForm.editChildName.text.toString() else childForm.childHeader.text.toString()
            val birthdateInput = childForm.editChildBirthdate
            // A 10-character date is parsed as dd.MM.yyyy; a shorter one gets "20" before its
            // two-digit year, e.g. "01.02.15" becomes "01.02.2015".
            val birthdate = if (birthdateInput.text.toString() != "") {
                val date = birthdateInput.text.toString()
                if (date.length == 10) ahoy.JsonUtils.parseSwissDate(date).toString()
                else "${date.take(6)}20${date.takeLast(2)}"
            } else {
                null
            }
            val ageInput = childForm.editChildAge
            // A non-empty age is converted with toInt.
            val age = if (ageInput.text.toString() != "") ageInput.text.toString().toInt() else null
            val child = Child(childForm.childOnTheWay.isChecked, name, childForm.editChildGender.text.toString(), birthdate, age)
            // Pre-increment: the child just built keeps its number, and the header moves on to the
            // next one.
            childForm.childHeader.text = getString(R.string.evtario_family_child, (++childCounter).toString())
            preferences.getBoolean("evtario_family_subscriber", false).set(true)
            clearChildFields()
            // The checkbox is reset here because `clearChildFields` only clears the text fields.
            childForm.childOnTheWay.isChecked = false
            // Runs last, after the form is reset, so the save and the adapter refresh see the new
            // child.
            addOrUpdateChild(child)
        }
    }

    /** The add-child block's tap (ViewActionClickListener's action 3): the form's buttons show. */
    fun showChildForm() {
        ViewUtils.setVisibleOrGone(binding.addChildBlock, true)
        setAddChildButtonsVisible(false)
    }

    /**
     * The form's cancel (SwitchClickListener's action 3): the form is emptied and its buttons
     * hide; the add-child block shows while there are children.
     */
    fun cancelChildForm() {
        clearChildFields()
        setAddChildButtonsVisible(true)
        // Both views are toggled on whether the list is empty, so with no children the screen
        // returns to its initial layout.
        ViewUtils.setVisibleOrGone(binding.evtarioFamilyRecycler, children.isEmpty())
        ViewUtils.setVisibleOrGone(binding.addChildBlock, children.isEmpty())
    }

    companion object {
        const val defaultIndex = 0
    }
}
