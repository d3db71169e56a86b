package ch.evtario.mobile.android.authentication.fragments

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import ch.evtario.mobile.android.databinding.FragmentFirstRegistrationBinding
import ch.evtario.mobile.android.ui.change_address.Title
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.Slot
import app.transaction.PaymentClickListener

internal class FirstPageRegistrationFragment :
    BaseAuthenticationFragment(FragmentFirstRegistrationBinding::inflate) {

    /**
     * Tracking happens before the superclass resume, and again on every return to this page.
     */
    override fun onResume() {
        screenTracker.trackScreen("Registration Personal Info")
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared each time the view is created, so a value from an earlier view does not carry
        // over.
        isBusy = false
        val binding = binding as FragmentFirstRegistrationBinding
        // Assignment replaces every existing paint flag rather than adding underline to them.
        binding.registerLoginButton.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        binding.registerTitle.setOnFocusChangeListener(TitleFocusChangeListener(binding, 0))
        binding.registerFirstName.setOnFocusChangeListener(FirstNameFocusChangeListener(binding, 0))
        binding.registerLastName.setOnFocusChangeListener(LastNameFocusChangeListener(binding, 0))
        binding.registerBirthday.setOnFocusChangeListener(BirthdayFocusChangeListener(binding, 0))
        binding.registerEmail.setOnFocusChangeListener(EmailFocusChangeListener(binding, 0))
        binding.registerPassword.setOnFocusChangeListener(PasswordFocusChangeListener(binding, 0))
        binding.registerConfirm.setOnFocusChangeListener(ConfirmFocusChangeListener(binding, 0))
        // An empty mask would produce an array of zero slots.
        if (TextUtils.isEmpty(BIRTHDAY_MASK)) {
            throw IllegalArgumentException("String representation of the mask's slots is empty")
        }
        // Each '_' of the mask gets one kind of slot, every other character another.
        val slots = Array<Slot>(BIRTHDAY_MASK.length) { i ->
            val charAt = BIRTHDAY_MASK[i]
            if (charAt == '_') ru.tinkoff.decoro.slots.a_2.a() else ru.tinkoff.decoro.slots.a_2.b(charAt)
        }
        val mask = MaskImpl.a(slots).also { it.c = true }
        ru.tinkoff.decoro.watchers.b_2(mask).e(binding.registerBirthday)

        val titles = Title.values().map { getString(it.label) }
        binding.registerTitle.setItems(getString(Title.PLACEHOLDER.label), titles)
        binding.registerButton.setOnClickListener(RegisterClickListener(this, 0))
        binding.registerLoginButton.setOnClickListener(PaymentClickListener(this, 2))
    }

    companion object {
        /**
         * Ten characters long: eight '_' positions and two fixed dots, giving ten slots.
         */
        private const val BIRTHDAY_MASK = "__.__.____"
    }
}
