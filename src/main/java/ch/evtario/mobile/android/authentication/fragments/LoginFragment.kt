package ch.evtario.mobile.android.authentication.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.FragmentActionClickListener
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
     * Throws if called before the view is created or after it is destroyed, since binding is
     * forced non-null.
     */
    private val loginBinding: FragmentLoginBinding
        get() = binding!! as FragmentLoginBinding

    override fun onResume() {
        screenTracker.track("Login")
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset the user token reported to Airbrake
        viewModel.authenticationManager.getFlowPreferences().getString("airbrake current user_token", "").set("")

        // Observing with viewLifecycleOwner removes this observer when the view is destroyed, so
        // no event touches a stale binding.
        viewModel.events.observe(viewLifecycleOwner, Observer {
            when (it) {
                is LoadingState.Loading -> loginBinding.loginLoginButton.setIsInProgress(true)
                is LoadingState.Failure -> {
                    viewModel.requestRecreation()
                    loginBinding.loginLoginButton.setIsInProgress(false)
                    val error = it.throwable
                    // Only an exact message match gets the generic login error; any other message,
                    // including a null one (which becomes "null"), is shown as the localized
                    // message.
                    if (error.message.toString() == "HTTP 401 Unauthorized") {
                        showSnackbar(this, getString(R.string.common_login_error))
                    } else {
                        showSnackbar(this, error.localizedMessage)
                    }
                }
                is LoadingState.Done ->
                    with(loginBinding) {
                        loginLoginButton.setIsInProgress(false)
                        ViewUtils.setVisibleOrGone(stagingCard, true)
                        startLogoAnimation(loginCard, loginLogo, loginLogoGif, loginLogoDrawable)
                        // Falls back to an empty string when no user is stored; if no profile
                        // parses, the tracked id becomes the string "null".
                        val userJson = preferenceFlow.getString("current app user", "").get()
                        analyticsTracker.trackUser(JsonUtils.parseProfile(userJson)?.id.toString())
                    }
                is LoadingState.Recreate -> activity?.recreate()
                else -> {}
            }
        })

        with(loginBinding) {
            with(loginRegisterButton) { paintFlags = Paint.UNDERLINE_TEXT_FLAG }
            with(loginEmail) { onFocusChangeListener = MultiFieldFocusListener(this@LoginFragment, 1) }
            with(loginPassword) { onFocusChangeListener = BirthdayPasswordFocusListener(this@LoginFragment, 1) }
            // Stopped before being set, so the GIF holds its first frame until the logo animation
            // starts it.
            with(GifDrawable(resources, R.drawable.logo_chicken_animation)) {
                stop()
                loginLogoGif.setImageDrawable(this)
            }
            loginLoginButton.setOnClickListener(FragmentActionClickListener(this@LoginFragment, 1))
            // Position 1 in ClickHandler navigates from login to the first registration screen.
            loginRegisterButton.setOnClickListener(ClickHandler(this@LoginFragment, 1))
            loginForgot.setOnClickListener(ButtonClickListener(this@LoginFragment, 3))
            viewModel.requestRecreation()
            val currentLanguage = viewModel.authenticationManager.localeManager.value.getSelectedLocale().toString()
            val onLanguageChanged = viewModel.authenticationManager.onLanguageChanged

            loginLanguageScreen.setupLanguagePanel(currentLanguage, onLanguageChanged)
        }
    }
}
