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
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MultiActionClickListener
import ch.evtario.mobile.android.activities.ViewActionClickListener
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.authentication.fragments.EmailFocusListener
import ch.evtario.mobile.android.authentication.fragments.ValidatingFocusListener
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
import listeners.DialogClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import reporting.CrashReporter
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

/**
 * Edits the children stored on the shared profile. Every add or edit sends the full list to the
 * server.
 */
class EvtarioFamilyFragment : BaseFragment<FragmentEvtarioFamilyBinding>(FragmentEvtarioFamilyBinding::inflate) {

    val viewModel: ProfileViewModel by sharedViewModel()
    var profile: Profile? = null

    /**
     * Null means the next addOrUpdateChild appends. Otherwise it holds the position to overwrite,
     * and patchUserData sets it back to null.
     */
    var editedChildIndex: Int? = null
    var childrenAdapter: FamilyMembersAdapter? = null
    /**
     * The number shown in the form header. It starts at 1, so with two loaded children the header
     * reads 3.
     */
    var childCounter = 1
    val children = mutableListOf<Child>()

    val onEditClickListener: (Child, Int) -> Unit = { editedChildData, index ->
        editedChildIndex = index
        addOrUpdateChild(editedChildData)
    }

    val onDeleteClickListener: (Int) -> Unit = { position ->
        showDialog(position)
    }

    /**
     * The first field is ignored; only the birth date and age are checked.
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
            if (character == '_') PredefinedSlots.a() else PredefinedSlots.hardcodedSlot(character)
        }
        MaskFormatWatcher(MaskImpl.a(slots)).e(binding!!.addChildData.editChildBirthdate)

        binding!!.addChildData.childHeader.text =
            getString(R.string.evtario_family_child, childCounter.toString())

        childrenAdapter = FamilyMembersAdapter(context,
            onEditClickListener, onDeleteClickListener, childDataValidator)
        binding!!.evtarioFamilyRecycler.adapter = childrenAdapter

        scope.launch {
            loading(true)
            profile = viewModel.profileRepository.getProfile()

            // The children under additionalAttributes take priority over profile.evtarioFamily. A
            // null profile gives null, which is treated as having no children.
            val profileChildren = profile?.additionalAttributes?.evtarioFamily?.children
                ?: profile?.evtarioFamily?.children

            // With no children the list stays empty and the switch keeps its layout state.
            if (profileChildren.isNullOrEmpty()) {
                loading(false)
            } else {
                children.addAll(profileChildren)

                childrenAdapter?.setMembers(children)
                ViewUtils.setVisibleOrGone(binding!!.evtarioFamilyRecycler, false)
                ViewUtils.setVisibleOrGone(binding!!.addChildBlock, false)

                childCounter += children.size
                binding!!.addChildData.childHeader.text =
                    getString(R.string.evtario_family_child, childCounter.toString())

                updateChildrenSwitch()
                loading(false)
            }
        }

        binding!!.childSwitch.setOnCheckedChangeListener(
            EvtarioFamilyToggleListener(this))

        binding!!.addChildData.saveChildButton.setOnClickListener(
            MultiActionClickListener(this, 2))

        binding!!.addChildBlock.setOnClickListener(
            ViewActionClickListener(this, 3))

        binding!!.addChildData.cancelButton.setOnClickListener(
            SwitchClickListener(this, 3))

        val formBinding = binding!!.addChildData
        formBinding.editChildName.onFocusChangeListener = EmailFocusListener(formBinding, 2)
        formBinding.editChildGender.onFocusChangeListener = ValidatingFocusListener(formBinding, 2)
        formBinding.editChildAge.onFocusChangeListener = PasswordAndAgeFocusListener(formBinding, 1)
        formBinding.editChildBirthdate.onFocusChangeListener = AccountFieldFocusListener(this, 1)
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Removing the child at
     * position is handled by RemoveChildClickListener.
     */
    fun showDialog(position: Int) {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // A transparent window lets the dialog layout's own background show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_remove_child)

        val yesButton: LoadingButton = dialog.findViewById(R.id.dialog_yes_button)
        val cancelButton: LoadingButton = dialog.findViewById(R.id.dialog_cancel_button)

        yesButton.setOnClickListener(RemoveChildClickListener(this, position, dialog))
        cancelButton.setOnClickListener(DialogClickListener(dialog, 5))

        dialog.show()
    }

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
     * An invalid date fails with no styling or message. Under 18 passes, 18 or older shows an
     * error, and an exception is reported and counts as a failure.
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
            CrashReporter.get().report(e)
            false
        }
    }

    fun isChildDataValid(
        childBirth: EvtarioInputEditText,
        childAge: EvtarioInputEditText,
    ): Boolean {
        hideKeyboard(binding!!.root)

        // An empty birth date is accepted.
        val isChildBirthValid =
            if (childBirth.text.toString() == "") { true } else { validateChildAge(childBirth) }

        var isAgeCorrect = true
        // The typed age must match the age computed from the birth date. This check runs only when
        // the birth text is longer than 7 characters and an age was entered.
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
     * Once any child exists, the switch stays on and cannot be clicked.
     */
    fun updateChildrenSwitch() {
        binding!!.childSwitch.isChecked = children.isNotEmpty()
        binding!!.childSwitch.isClickable = children.isEmpty()
    }

    fun patchUserData() {
        val user = EvtarioFamilyUserBody(
            EvtarioFamilyUser(
                EvtarioFamily(children))
        )

        // The request runs in the background. The edit index below is cleared without waiting for
        // it to finish.
        scope.launch {
            viewModel.userRepository.api.updateChildrenInfoAsync(
                profile?.id.toString(),
                user
            ).await()
        }

        editedChildIndex = null
    }

    fun addOrUpdateChild(child: Child) {
        // editedChildIndex must be within the children list, or the assignment throws.
        if (editedChildIndex != null) {
            children[editedChildIndex!!] = child
        } else {
            children.add(child)
        }

        childrenAdapter?.setMembers(children)

        setAddChildButtonsVisible(true)

        ViewUtils.setVisibleOrGone(binding!!.evtarioFamilyRecycler, false)
        ViewUtils.setVisibleOrGone(binding!!.addChildBlock, false)

        patchUserData()
    }

    companion object {
        const val defaultIndex = 0
    }
}
