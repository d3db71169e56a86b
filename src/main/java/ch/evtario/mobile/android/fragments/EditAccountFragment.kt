/*
 * Lets the signed-in user edit their profile: the form is filled from the stored profile JSON,
 * fields are checked when they lose focus and checked again on save, and the values are copied
 * into the shared view model's profileDetails before updateProfile is launched. A LiveData
 * observer on viewModel.events ties the request back to the screen: Loading2 starts the save
 * button's progress, DoneState navigates to the profile, and Failure shows an error. Account
 * deletion is a separate chain: confirmAccountDeletion opens a dialog, its yes calls
 * onDeleteConfirmed, which launches onDeleteAccountRequest.
 */
package ch.evtario.mobile.android.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import ahoy.swissDateFormat
import ahoy.JsonUtils
import ahoy.ViewUtils
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.authentication.fragments.BirthdayPasswordFocusListener
import ch.evtario.mobile.android.authentication.fragments.EmailFocusListener
import ch.evtario.mobile.android.authentication.fragments.MultiFieldFocusListener
import ch.evtario.mobile.android.R
import android.content.DialogInterface
import ch.evtario.mobile.android.databinding.FragmentChangeAccountBinding
import ch.evtario.mobile.android.ui.change_account.ChangeAccountViewModel
import ch.evtario.mobile.android.ui.profile.UpdateProfileNotValidException
import ch.evtario.mobile.android.state.LoadingState
import a0.LanguageClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

class EditAccountFragment : BaseFragment<FragmentChangeAccountBinding>(FragmentChangeAccountBinding::inflate) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Koin's sharedViewModel returns the activity-scoped instance, so profileDetails and events
     * are the same objects that the activity's other fragments use.
     */
    val viewModel: ChangeAccountViewModel by sharedViewModel()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the views
        val sharedPref = preferences
        // persProfile may be null, hence the safe calls in each setText below; the birthday falls
        // back to an empty string explicitly.
        val persProfile = JsonUtils.parseProfile(sharedPref.getString("current app user", "").get())

        (binding as FragmentChangeAccountBinding).let {
            it.changeAccountFirstName.setText(persProfile?.firstName)
            it.changeAccountSecondName.setText(persProfile?.lastName)
            it.changeAccountEmail.setText(persProfile?.email)
            // The birthday shows as the mask and the check below read it, dd.MM.yyyy.
            it.changeAccountBirthday.setText(persProfile?.birthDate?.let { it1 -> swissDateFormat.format(it1) } ?: "")

            // Birthday mask: '_' is a digit slot, any other character is fixed
            if (TextUtils.isEmpty("__.__.____")) {
                throw IllegalArgumentException("String representation of the mask's slots is empty")
            }
            // Each of the ten slots follows one character of the pattern: positions 0, 1, 3, 4 and
            // 6 to 9 accept a digit, and positions 2 and 5 are fixed dots. Typing 01011990
            // therefore shows as 01.01.1990.
            val slots = Array<Slot>(10) { i ->
                val charAt = "__.__.____"[i]
                if (charAt == '_') PredefinedSlots.digit() else PredefinedSlots.hardcodedSlot(charAt)
            }
            // createTerminated builds a mask that takes no input past its last slot, so the field
            // never holds more than the ten pattern characters.
            MaskFormatWatcher(MaskImpl.createTerminated(slots)).installOn(it.changeAccountBirthday)

            // Each field is checked when it loses focus (the names, e-mail and passwords through the
            // shared focus listeners; the others' listeners wait with their other screens).
            it.changeAccountFirstName.onFocusChangeListener = MultiFieldFocusListener(it, 3)
            it.changeAccountSecondName.onFocusChangeListener = BirthdayPasswordFocusListener(it, 2)
            it.changeAccountEmail.onFocusChangeListener = EmailFocusListener(it, 1)
            // validateOnBlur discards the Boolean result, so only what the check itself does to
            // the field becomes visible.
            validateOnBlur(it.changeAccountBirthday) { f -> FormValidator.validateBirthday(f) }
            it.changeAccountOldPassword.onFocusChangeListener = PasswordAndAgeFocusListener(it, 0)
            it.changeAccountNewPassword.onFocusChangeListener = AccountFieldFocusListener(it, 0)
            validateOnBlur(it.changeAccountConfirmPassword) { f -> FormValidator.validatePassword(f) }

            // Save hides the keyboard and clears focus first. Clearing focus on the root also
            // clears it on the focused field, which fires that field's blur check. The checks then
            // run in order: names, e-mail, birthday, old password, new passwords. The first
            // failure returns before the view model is touched.
            ViewUtils.setOnClickRunnable(it.changeAccountSaveButton) {
                hideKeyboard(it.root)
                it.root.clearFocus()
                if (!FormValidator.isNameValid(it.changeAccountFirstName)) {
                    return@setOnClickRunnable
                }
                if (!FormValidator.isNameValid(it.changeAccountSecondName)) {
                    return@setOnClickRunnable
                }
                if (!FormValidator.isEmailValid(it.changeAccountEmail)) {
                    return@setOnClickRunnable
                }
                if (!FormValidator.isBirthdayValid(it.changeAccountBirthday)) {
                    return@setOnClickRunnable
                }
                // An empty old password passes. A non-empty one needs at least six characters, so
                // "abc" is marked as an error and "abcdef" passes and is reset to the underline
                // style.
                if (it.changeAccountOldPassword.text.toString() != "" && it.changeAccountOldPassword.text.toString().length < 6) {
                    it.changeAccountOldPassword.applyErrorStyle()
                    it.changeAccountOldPassword.clearFocus()
                    return@setOnClickRunnable
                } else {
                    it.changeAccountOldPassword.applyUnderlineStyle()
                }
                // New and confirmation passwords are checked only when both are filled. Each needs
                // six or more characters and the two must be equal, so "secret1" with "secret2"
                // marks both as errors. If only one is filled, this block is skipped entirely.
                if (it.changeAccountNewPassword.text.toString() != "" && it.changeAccountConfirmPassword.text.toString() != "") {
                    if (it.changeAccountNewPassword.text.toString().length < 6 || it.changeAccountConfirmPassword.text.toString().length < 6 || it.changeAccountNewPassword.text.toString() != it.changeAccountConfirmPassword.text.toString()) {
                        it.changeAccountNewPassword.applyErrorStyle()
                        it.changeAccountConfirmPassword.applyErrorStyle()
                        it.changeAccountNewPassword.clearFocus()
                        return@setOnClickRunnable
                    } else {
                        it.changeAccountNewPassword.applyUnderlineStyle()
                        it.changeAccountConfirmPassword.applyUnderlineStyle()
                    }
                }

                // This point is reached only when every check above passed. The four basic fields
                // are written on every save, whether or not a password change follows.
                viewModel.profileDetails.firstName = it.changeAccountFirstName.text.toString()
                viewModel.profileDetails.lastName = it.changeAccountSecondName.text.toString()
                viewModel.profileDetails.email = it.changeAccountEmail.text.toString()
                viewModel.profileDetails.birthDate = JsonUtils.parseSwissDate(it.changeAccountBirthday.text.toString())

                // The three password values are copied only when an old password was given and
                // passwordsMatch holds for the new and confirmation fields. Otherwise the password
                // fields of profileDetails are left unchanged, and the same updateProfile call is
                // launched.
                if (it.changeAccountOldPassword.text.toString() != "" &&
                    FormValidator.passwordsMatch(
                        it.changeAccountNewPassword,
                        it.changeAccountConfirmPassword,
                    )
                ) {
                    viewModel.profileDetails.passwordOld = it.changeAccountOldPassword.text.toString()
                    viewModel.profileDetails.password = it.changeAccountNewPassword.text.toString()
                    viewModel.profileDetails.passwordConfirmation = it.changeAccountConfirmPassword.text.toString()
                    scope.launch {
                        // The DoneState observer below opens the profile once the update succeeds.
                        viewModel.updateProfile()
                    }
                } else {
                    scope.launch {
                        viewModel.updateProfile()
                    }
                }
            }

            it.changeAccountCancel.setOnClickListener(
                LanguageClickListener(
                    this,
                    3,
                ),
            )

            it.deleteAccountButton.setOnClickListener { confirmAccountDeletion() }

            // Because the observer is tied to viewLifecycleOwner, it is removed when the view is
            // destroyed. Loading2 only switches the save button into progress.
            scope.launch {
                viewModel.events.observe(
                    viewLifecycleOwner,
                    Observer { event ->
                        when (event) {
                            is LoadingState.Loading2 -> {
                                it.changeAccountSaveButton.setIsInProgress(true)
                            }
                            is LoadingState.DoneState -> {
                                // On success the spinner stops and events is reset to Loading, so
                                // the stored value is no longer DoneState. Without that reset, a
                                // later observer would receive DoneState again and navigate once
                                // more. Only then is "open_profile" emitted.
                                scope.launch {
                                    it.changeAccountSaveButton.setIsInProgress(false)
                                    viewModel.events.value = LoadingState.Loading()
                                    activityViewModel().navigationEvents.emit("open_profile")
                                }
                            }
                            is LoadingState.Failure -> {
                                scope.launch {
                                    // A validation failure shows its own message, or an empty
                                    // string if it has none. Any other exception shows its
                                    // localizedMessage. The button leaves progress in both cases.
                                    if (event.exception is UpdateProfileNotValidException) {
                                        showError(this@EditAccountFragment, event.exception.message ?: "")
                                    } else {
                                        showError(this@EditAccountFragment, event.exception.localizedMessage)
                                    }
                                    it.changeAccountSaveButton.setIsInProgress(false)
                                }
                            }
                            else -> {
                            }
                        }
                    },
                )
            }
        }
    }

    /** Asks whether to delete the account; yes goes to [onDeleteConfirmed], no closes the dialog. */
    fun confirmAccountDeletion() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.common_global_delete_account))
            .setMessage(getString(R.string.common_global_delete_account_message))
            .setPositiveButton(getString(R.string.common_global_yes)) { dialog, _ -> onDeleteConfirmed(dialog) }
            .setNegativeButton(getString(R.string.common_global_no), DismissDialogClickListener())
        builder.create().show()
    }

    /**
     * The deletion's yes: loading is signalled before the request starts, and the dialog closes
     * without waiting for it.
     */
    fun onDeleteConfirmed(dialogInterface: DialogInterface) {
        loadingCallback(true)
        viewScope.launch {
            onDeleteAccountRequest()
        }
        dialogInterface.dismiss()
    }

    /**
     * Sends the deletion request, waits one second, then reloads the profile. A non-null
     * deleteAfter is what decides success: it opens a dialog that cannot be cancelled, whose only
     * button is handled by DeleteCompleteDialogClickListener. A null value shows the generic
     * catalog error instead. Both branches switch loading off only after their dialog or error is
     * shown.
     */
    suspend fun onDeleteAccountRequest() {
        viewModel.profileRepository.api.deleteAccountRequest()
        delay(1000)
        val profile = viewModel.profileRepository.getProfile()
        if (profile.deleteAfter != null) {
            // The dialog is built on requireActivity, and the strings come from getString, so both
            // need the fragment to still be attached when the delay ends.
            val dialogBuilder = AlertDialog.Builder(requireActivity())
            dialogBuilder
                .setCancelable(false)
                .setTitle(getString(R.string.common_global_delete_account))
                .setMessage(getString(R.string.common_global_account_deleted_message))
                .setPositiveButton(
                    getString(
                        R.string.common_global_account_deleted,
                    ),
                    DeleteCompleteDialogClickListener(this@EditAccountFragment),
                )
            val dialog = dialogBuilder.create()
            dialog.show()
            loadingCallback(false)
        } else {
            showError(this@EditAccountFragment, getString(R.string.common_catalog_error))
            loadingCallback(false)
        }
    }

    /**
     * Sets a plain focus listener that runs check only when the field loses focus. It replaces any
     * listener set on that field earlier, so it must not be combined with the listener classes
     * used above for the same field.
     */
    private fun validateOnBlur(field: EditText, check: (EditText) -> Boolean) {
        field.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) check(field) }
    }

    /**
     * navigationEvents.emit suspends, so this has to be called from a coroutine, like the launches
     * in onViewCreated.
     */
    suspend fun emitLogoutRequested() {
        activityViewModel().navigationEvents.emit("logout_requested")
    }
}
