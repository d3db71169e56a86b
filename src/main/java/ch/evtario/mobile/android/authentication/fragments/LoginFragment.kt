/*
 * Runs the login screen: it checks the e-mail and password, passes them to the view model, and
 * reacts to the view model's loading-state events. During a request the button shows progress, and
 * a failure shows a snackbar. A recreation event recreates the activity. Success reveals the
 * cards, starts the logo animation and reports the login with the stored user's id. All wiring
 * happens in onViewCreated, and the observer is tied to viewLifecycleOwner, so events stop
 * reaching the binding once the view is destroyed.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.authentication.viewmodel.LoginViewModel
import ch.evtario.mobile.android.databinding.FragmentLoginBinding
import clicks.ButtonClickListener
import ch.evtario.mobile.android.state.LoadingState
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.droidsonroids.gif.GifDrawable
import ahoy.JsonUtils
import ahoy.ViewUtils

class LoginFragment : BaseAuthenticationFragment(FragmentLoginBinding::inflate) {

    private val viewModel: LoginViewModel by viewModel()

    /**
     * Casts the base class's binding, so it throws if read before the view is created or after it
     * is destroyed.
     */
    private val loginBinding: FragmentLoginBinding
        get() = binding!! as FragmentLoginBinding

    override fun onResume() {
        screenTracker.trackScreen("Login")
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset the user token reported to Airbrake
        viewModel.authenticationManager.getFlowPreferences().getString("airbrake current user_token", "").set("")

        viewModel.events.observe(viewLifecycleOwner, Observer {
            when (it) {
                is LoadingState.Loading -> loginBinding.loginLoginButton.setIsInProgress(true)
                is LoadingState.Failure -> {
                    viewModel.recreationRequest()
                    loginBinding.loginLoginButton.setIsInProgress(false)
                    val error = it.exception
                    // Only this exact message text maps to the localized login error. Every other
                    // failure shows the exception's own localized message.
                    if (error.message.toString() == "HTTP 401 Unauthorized") {
                        showSnackbar(this, getString(R.string.common_login_error))
                    } else {
                        showSnackbar(this, error.localizedMessage)
                    }
                }
                is LoadingState.DoneState ->
                    with(loginBinding) {
                        loginLoginButton.setIsInProgress(false)
                        ViewUtils.setVisibleOrGone(stagingCard, true)
                        startLogoAnimation(loginCard, loginLogo, loginLogoGif, loginLogoDrawable)
                        // Falls back to an empty string when no user is stored. If parsing yields
                        // no profile, ?.id gives null and toString() reports the text "null" to
                        // analytics.
                        val userJson = preferenceFlow.getString("current app user", "").get()
                        analyticsTracker.trackLogin(JsonUtils.parseProfile(userJson)?.id.toString())
                    }
                is LoadingState.RecreationNeeded -> activity?.recreate()
                else -> {}
            }
        })

        with(loginBinding) {
            with(loginRegisterButton) { paintFlags = Paint.UNDERLINE_TEXT_FLAG }
            // Each field is checked when it loses focus.
            with(loginEmail) { onFocusChangeListener = MultiFieldFocusListener(this@LoginFragment, 1) }
            with(loginPassword) { onFocusChangeListener = BirthdayPasswordFocusListener(this@LoginFragment, 1) }
            // The animated logo is loaded and stopped at once, so it sits still until the logo
            // animation runs.
            with(GifDrawable(resources, R.drawable.logo_chicken_animation)) {
                stop()
                loginLogoGif.setImageDrawable(this)
            }
            loginLoginButton.setOnClickListener { login(it) }
            // Opens the first registration page, as position 1 in ClickHandler does.
            loginRegisterButton.setOnClickListener { navController().navigate(R.id.action_loginFragment_to_firstRegistrationFragment, null) }
            loginForgot.setOnClickListener(ButtonClickListener(this@LoginFragment, 3))
            viewModel.recreationRequest()
            // The selected locale is passed as a string, together with the handler the panel calls
            // when the user picks another language.
            val currentLanguage = viewModel.authenticationManager.localeManager.value.getSelectedLocale().toString()
            val onLanguageChanged = viewModel.authenticationManager.languageChangeHandler

            loginLanguageScreen.setupLanguagePanel(currentLanguage, onLanguageChanged)
        }
    }

    /** The login button: the e-mail is checked first, then the password; login runs when both pass. */
    fun login(v: View) {
        hideKeyboard(v)
        // Clearing focus makes the focused field lose focus, which fires its focus listener and
        // checks that field as well.
        loginBinding.loginContainer.clearFocus()
        val loginEmail = loginBinding.loginEmail
        // The password is only checked once the e-mail passes, so at most one field error appears
        // per tap.
        if (FormValidator.validateEmail(loginEmail)) {
            val loginPassword = loginBinding.loginPassword
            if (FormValidator.validatePassword(loginPassword)) {
                val email = loginBinding.loginEmail.text.toString()
                viewModel.login(email, loginBinding.loginPassword.text.toString())
            }
        }
    }
}
