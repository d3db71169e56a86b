/*
 * Runs the second registration step, where the user enters an address, postal code, city and phone
 * after the account fields from the previous page. The postal code is checked against the server
 * whenever its field loses focus, with a loader, a success or error icon, and a dialog on
 * rejection. The register button checks the address fields, asks the view model to validate the
 * phone, then collects the phone validity. A valid phone copies the form into the shared
 * registerUser and starts registration. The view model's events then drive the button's progress
 * state, error messages, the finished animation and registration tracking.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.RegisterSpreeUser
import ch.evtario.mobile.android.authentication.viewmodel.CheckoutViewModel
import ch.evtario.mobile.android.databinding.FragmentFinishRegistrationBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.droidsonroids.gif.GifDrawable
import ch.evtario.mobile.android.state.LoadingState
import ahoy.ViewUtils
import ahoy.parseSwissDate

class SecondPageRegistrationFragment : BaseAuthenticationFragment(FragmentFinishRegistrationBinding::inflate) {
    /**
     * The cast holds because the constructor passes FragmentFinishRegistrationBinding::inflate to
     * the base class.
     */
    override val binding get() = super.binding as FragmentFinishRegistrationBinding
    val viewModel get() = checkoutViewModel
    private val checkoutViewModel: CheckoutViewModel by viewModel()
    private val navArgs: SecondPageRegistrationFragmentArgs by navArgs()
    private val registerUser = RegisterSpreeUser()
    private var registrationJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        locationInfoTracked = false

        binding.finishRegisterStreet.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) FormValidator.validateNotEmpty(binding.finishRegisterStreet)
        }
        binding.finishRegisterHouse.onFocusChangeListener = ValidatingFocusListener(binding, 1)
        binding.finishRegisterPostalCode.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Focus listeners cannot suspend, so each focus loss starts its own request in
                // lifecycleScope; earlier requests are not cancelled.
                lifecycleScope.launch {
                    validatePostalCodeAndShowResult()
                }
            }
        }
        binding.finishRegisterCity.onFocusChangeListener = MultiFieldFocusListener(binding, 2)

        // The animation is stopped at once so it stays still while the form is shown; it is handed
        // to showFinishedState once registration succeeds.
        val logoGifDrawable = GifDrawable(resources, R.drawable.logo_chicken_animation)
        logoGifDrawable.stop()
        binding.finishRegisterLogoGif.setImageDrawable(logoGifDrawable)

        binding.finishRegisterPostalCode.addTextChangedListener(PostalCodeTextWatcher(this))
        binding.finishRegisterRegisterButton.setOnClickListener {
            onRegisterClicked(it)
        }
        // Fills the account fields carried over from the previous page. The birthday, typed as
        // dd.MM.yyyy, is stored as a date.
        registerUser.let {
            it.title = navArgs.title
            it.setFirstName(navArgs.firstName)
            it.setLastName(navArgs.lastName)
            it.birthDate = navArgs.birthday.parseSwissDate()
            it.email = navArgs.email
            it.setPassword(navArgs.password)
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // binding is not touched afterwards.
        checkoutViewModel.events.observe(viewLifecycleOwner) {
            when (it) {
                is LoadingState.Idle -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                }
                is LoadingState.Loading -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(true)
                }
                is LoadingState.Failure -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                    showError(it.error.localizedMessage)
                }
                is LoadingState.Registered -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                    binding.apply {
                        showFinishedState(finishRegisterCard, finishRegisterLogo, finishRegisterLogoGif, finishRegisterLogoDrawable)
                    }

                    val method = if (registerUser.email.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(registerUser.email).matches()) {
                        "Facebook"
                    } else {
                        "Email"
                    }
                    analyticsTracker.trackRegistration(method)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Suspends for as long as phoneValidity emits. Every true emission fills the address fields
     * and calls finishRegistration again. A false or null value shows the phone error and clears
     * the button's progress state.
     */
    private suspend fun collectRegistrationEnabled() {
        checkoutViewModel
            .phoneValidity.collect {
                if (it == true) {
                    binding.finishRegisterPhoneNumber.error = null
                    registerUser.company = binding.finishRegisterCompany.text.toString()
                    // Street and house number are joined with one space, so "Main St" and "12"
                    // become "Main St 12".
                    registerUser.address = "${binding.finishRegisterStreet.text} ${binding.finishRegisterHouse.text}"
                    registerUser.zipcode = binding.finishRegisterPostalCode.text.toString()
                    registerUser.city = binding.finishRegisterCity.text.toString()
                    registerUser.setPhone(binding.finishRegisterPhoneNumber.text.toString())

                    checkoutViewModel.finishRegistration(registerUser)
                } else {
                    binding.finishRegisterPhoneNumber.error = getString(R.string.invalid_phone_number)
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                }
            }
    }

    /**
     * The register button: the address is checked, then the phone is validated at the shop, and
     * registration goes on once the phone number validity is emitted.
     */
    fun onRegisterClicked(view: View) {
        hideKeyboard(view)

        // Clear focus
        binding.focusHolder.clearFocus()

        // Validate form
        if (FormValidator.validateNotEmpty(binding.finishRegisterStreet)
            && FormValidator.validateNotEmpty(binding.finishRegisterHouse)
            && FormValidator.validatePostalCode(binding.finishRegisterPostalCode)
            && FormValidator.validateNotEmpty(binding.finishRegisterCity)
        ) {
            viewModel.validatePhoneNumber(binding.finishRegisterPhoneNumber.text.toString())
            // Cancels any earlier collector. Otherwise each extra click would add another
            // collector, and a single valid emission would start several registrations.
            registrationJob?.cancel()
            registrationJob = lifecycleScope.launch {
                collectRegistrationEnabled()
            }
        }
    }

    internal fun resetPostalCodeIndicators() {
        ViewUtils.setGone(binding.registerPostalCodeSuccessIcon, true)
        ViewUtils.setGone(binding.registerPostalCodeErrorIcon, true)
        ViewUtils.setGone(binding.registerPostalCodeLoader, true)
    }

    /**
     * Shows the loader, then awaits the server's verdict on the current postal code. Any failure
     * other than cancellation just hides every indicator, with no icon or dialog.
     */
    internal suspend fun validatePostalCodeAndShowResult() {
        ViewUtils.setGone(binding.registerPostalCodeLoader, false)
        val response = try {
            checkoutViewModel.authenticationManager.apiProvider.loginSignupApi
                .validatePostalCodeAsync(binding.finishRegisterPostalCode.text.toString()).await()
        } catch (e: Exception) {
            // Rethrowing keeps a cancelled lifecycleScope from being handled like a failed
            // request.
            if (e is CancellationException) throw e
            resetPostalCodeIndicators()
            return
        }

        // Clears the loader and any earlier icon, so only the icon for this answer is visible
        // afterwards.
        resetPostalCodeIndicators()

        if (response.success) {
            ViewUtils.setGone(binding.registerPostalCodeSuccessIcon, false)
        } else {
            ViewUtils.setGone(binding.registerPostalCodeErrorIcon, false)
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The transparent background lets the dialog layout draw its own shape. A tap on its
            // root frame dismisses the dialog.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.dialog_incorrect_zipcode)
            val rootView: FrameLayout = dialog.findViewById(R.id.zipcode_dialog_back_press)
            ViewUtils.setOnClickRunnable(rootView) {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onResume() {
        // The screen is reported on every resume, before the base class handles onResume.
        screenTracker.trackScreen("Registration Location Info")
        super.onResume()
    }
}
