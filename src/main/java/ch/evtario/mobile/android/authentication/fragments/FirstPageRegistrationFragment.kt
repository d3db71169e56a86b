/*
 * The first sign-up page collects title, names, birthday, email and password, and passes them to
 * the second page as navigation arguments. onViewCreated wires the focus listeners, the birthday
 * input mask, the title choices and both buttons. The focus listeners check one field at a time.
 * register checks all fields again when the next button is clicked. Both methods cast the base
 * class's binding to this page's binding type, and navigation goes through the base class's
 * navController.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.databinding.FragmentFirstRegistrationBinding
import ch.evtario.mobile.android.ui.change_address.Title
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

internal class FirstPageRegistrationFragment :
    BaseAuthenticationFragment(FragmentFirstRegistrationBinding::inflate) {

    /**
     * The screen name is reported each time the page returns to the front, including coming back
     * from the second page.
     */
    override fun onResume() {
        screenTracker.trackScreen("Registration Personal Info")
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base fragment's busy flag is reset every time this view is built.
        isBusy = false
        val binding = binding as FragmentFirstRegistrationBinding
        // This is an assignment, not a bitwise or, so underline becomes the button's only paint
        // flag.
        binding.registerLoginButton.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        // Each field is checked when it loses focus, through the shared listeners (action 0: this page).
        binding.registerTitle.setOnFocusChangeListener(ValidatingFocusListener(binding, 0))
        binding.registerFirstName.setOnFocusChangeListener(NameAndEmailFocusListener(binding, 0))
        binding.registerLastName.setOnFocusChangeListener(MultiFieldFocusListener(binding, 0))
        binding.registerBirthday.setOnFocusChangeListener(BirthdayPasswordFocusListener(binding, 0))
        binding.registerEmail.setOnFocusChangeListener(EmailFocusListener(binding, 0))
        // The password field uses an inline listener instead of a shared class, and runs its
        // validator only when focus is lost.
        binding.registerPassword.setOnFocusChangeListener { _, focused -> if (!focused) FormValidator.validatePassword(binding.registerPassword) }
        binding.registerConfirm.setOnFocusChangeListener(RegistrationFocusListener(binding, 0))
        // With the constant below this check never throws, but it guards the slot loop if the mask
        // is changed.
        if (TextUtils.isEmpty(BIRTHDAY_MASK)) {
            throw IllegalArgumentException("String representation of the mask's slots is empty")
        }
        // Each '_' of the mask gets one kind of slot, every other character another.
        val slots = Array<Slot>(BIRTHDAY_MASK.length) { i ->
            val charAt = BIRTHDAY_MASK[i]
            // For "__.__.____" this gives ten slots: digits at positions 0, 1, 3, 4 and 6 to 9,
            // and fixed dots at 2 and 5. Typing 01021990 therefore shows as 01.02.1990.
            if (charAt == '_') PredefinedSlots.digit() else PredefinedSlots.hardcodedSlot(charAt)
        }
        // A terminated mask has exactly these slots, and once all of them are filled, further
        // typing is refused.
        val mask = MaskImpl.createTerminated(slots).also { it.isForbidInputWhenFilled = true }
        MaskFormatWatcher(mask).installOn(binding.registerBirthday)

        // The list holds the label of every Title value, PLACEHOLDER included. The placeholder
        // label is also passed on its own as the first argument.
        val titles = Title.values().map { getString(it.label) }
        binding.registerTitle.setItems(getString(Title.PLACEHOLDER.label), ArrayList(titles))
        binding.registerButton.setOnClickListener { register(it) }
        binding.registerLoginButton.setOnClickListener { navController.navigate(R.id.action_signupFragment_to_loginFragment, null) }
    }

    /** The next button: the fields are checked in order, and the second page opens when all pass. */
    fun register(view: View) {
        // The keyboard is hidden before focus is cleared, so the error messages are not covered.
        hideKeyboard(view)
        val binding = binding as FragmentFirstRegistrationBinding

        // Clear focus
        binding.focusHolder.clearFocus()

        // Validate form
        if (FormValidator.validateTitle(binding.registerTitle)
            && FormValidator.validateNotEmpty(binding.registerFirstName)
            && FormValidator.validateNotEmpty(binding.registerLastName)
            && FormValidator.validateBirthday(binding.registerBirthday)
            && FormValidator.validateEmail(binding.registerEmail)
            && FormValidator.validatePasswordMatch(
                binding.registerPassword,
                binding.registerConfirm
            )
        ) {
            // This is reached only when all six checks return true. Because && stops at the first
            // false, fields after a failing one are not checked on that click. The title is passed
            // as its titleValue, and every other field as its text.
            navController.navigate(
                R.id.action_signupFragment_to_finishRegistrationFragment,
                SecondPageRegistrationFragmentArgs(
                    binding.registerTitle.titleValue,
                    binding.registerFirstName.text.toString(),
                    binding.registerLastName.text.toString(),
                    binding.registerBirthday.text.toString(),
                    binding.registerEmail.text.toString(),
                    binding.registerPassword.text.toString()
                ).toBundle()
            )
        }
    }

    companion object {
        /**
         * Each underscore marks a digit position, and every other character is shown as fixed
         * text.
         */
        private const val BIRTHDAY_MASK = "__.__.____"
    }
}
