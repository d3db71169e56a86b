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
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.RegisterSpreeUser
import ch.evtario.mobile.android.authentication.viewmodel.CheckoutViewModel
import ch.evtario.mobile.android.databinding.FragmentFinishRegistrationBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.droidsonroids.gif.GifDrawable
import ch.evtario.mobile.android.state.LoadingState
import ahoy.ViewUtils
import ahoy.convertIsoToDotDate

class SecondPageRegistrationFragment : BaseAuthenticationFragment(FragmentFinishRegistrationBinding::inflate) {
    private val checkoutViewModel: CheckoutViewModel by viewModel()
    private val navArgs: SecondPageRegistrationFragmentArgs by navArgs()
    private val registerUser = RegisterSpreeUser()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        locationInfoTracked = false

        binding.finishRegisterStreet.setOnFocusChangeListener { _, hasFocus ->
            ValidatingFocusListener.onFocusChange(binding.finishRegisterStreet, hasFocus)
        }
        binding.finishRegisterHouse.setOnFocusChangeListener { _, hasFocus ->
            ValidatingFocusListener.onFocusChange(binding.finishRegisterHouse, hasFocus)
        }
        // Validation starts only when the field loses focus. The network call runs in
        // lifecycleScope because the function suspends.
        binding.finishRegisterPostalCode.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                lifecycleScope.launch {
                    validatePostalCodeAndShowResult()
                }
            }
        }
        binding.finishRegisterCompany.setOnFocusChangeListener { _, hasFocus ->
            MultiFieldFocusListener.onFocusChange(binding.finishRegisterCompany, hasFocus)
        }

        val logoGifDrawable = GifDrawable(resources, R.drawable.logo_chicken_animation)
        // GifDrawable plays as soon as it is created. Stopping it keeps the logo still until it is
        // started again.
        logoGifDrawable.stop()
        binding.finishRegisterLogoGif.setImageDrawable(logoGifDrawable)

        binding.finishRegisterPostalCode.addTextChangedListener(PostalCodeTextWatcher(this))
        binding.finishRegisterRegisterButton.setOnClickListener {
            onRegisterClicked()
        }
        // Fills the account fields carried over from the previous page. The birthday goes through
        // convertIsoToDotDate before it is stored.
        registerUser.let {
            it.title = navArgs.title
            it.firstName = navArgs.firstName
            it.lastName = navArgs.lastName
            it.birthDate = navArgs.birthday.convertIsoToDotDate()
            it.email = navArgs.email
            it.password = navArgs.password
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        checkoutViewModel.registrationState.observe(viewLifecycleOwner) {
            when (it) {
                is LoadingState.Idle -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                }
                is LoadingState.Loading2 -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(true)
                }
                is LoadingState.Failure -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                    showError(it.error.localizedMessage)
                }
                is LoadingState.Success -> {
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                    binding.apply {
                        showFinishedState(finishRegisterCard, finishRegisterLogo, finishRegisterLogoGif, finishRegisterLogoDrawable)
                    }

                    // Sign-up is tracked as "Facebook" when the email is blank or fails the
                    // platform email pattern, and as "Email" otherwise. An empty email therefore
                    // counts as "Facebook".
                    val method = if (registerUser.email.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(registerUser.email).matches()) {
                        "Facebook"
                    } else {
                        "Email"
                    }
                    analyticsTracker.trackSignUp(method)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs for every value phoneValidity emits. A true value reads the form fields at that moment,
     * not at click time, and submits the registration. A false value marks the phone field and
     * stops the button's progress state.
     */
    private suspend fun collectRegistrationEnabled() {
        checkoutViewModel
            .phoneValidity.collect {
                if (it) {
                    binding.finishRegisterPhoneNumber.clearError()
                    registerUser.company = binding.finishRegisterCompany.text.toString()
                    // Street and house number are joined with a single space. An empty house
                    // number leaves a trailing space.
                    registerUser.address = "${binding.finishRegisterStreet.text} ${binding.finishRegisterHouse.text}"
                    registerUser.zipcode = binding.finishRegisterPostalCode.text.toString()
                    registerUser.city = binding.finishRegisterCity.text.toString()
                    registerUser.phone = binding.finishRegisterPhoneNumber.text.toString()

                    checkoutViewModel.finishRegistration(registerUser)
                } else {
                    binding.finishRegisterPhoneNumber.showError()
                    binding.finishRegisterRegisterButton.setIsInProgress(false)
                }
            }
    }

    // Registration goes on once the phone number validity is emitted.
    private fun onRegisterClicked() {
        lifecycleScope.launch {
            collectRegistrationEnabled()
        }
    }

    private fun resetPostalCodeIndicators() {
        ViewUtils.setGone(binding.registerPostalCodeSuccessIcon, true)
        ViewUtils.setGone(binding.registerPostalCodeErrorIcon, true)
        ViewUtils.setGone(binding.registerPostalCodeLoader, true)
    }

    private suspend fun validatePostalCodeAndShowResult() {
        ViewUtils.setGone(binding.registerPostalCodeLoader, false)
        val response = checkoutViewModel.authenticationManager.client().api()
            .validatePostalCodeAsync(binding.finishRegisterPostalCode.text.toString()).await()

        // Hides the loader and both result icons once the response arrives, so exactly one result
        // icon shows afterwards.
        resetPostalCodeIndicators()

        if (response.isSuccess) {
            ViewUtils.setGone(binding.registerPostalCodeSuccessIcon, false)
        } else {
            ViewUtils.setGone(binding.registerPostalCodeErrorIcon, false)
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The transparent window background lets the layout draw its own outline. Tapping the
            // root view dismisses the dialog.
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
        screenTracker.trackScreen("Registration Location Info")
        super.onResume()
    }
}
