/*
 * Lets a user request a password-recovery e-mail or go back to the login screen. The send button
 * passes the typed address to the view model, whose loading events drive the button's progress
 * state. On success a long snackbar appears whose close action navigates to login. On failure
 * progress stops and the exception's localized message is shown.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.authentication.viewmodel.PasswordRecoveryViewModel
import ch.evtario.mobile.android.databinding.FragmentForgotPasswordBinding
import com.google.android.material.snackbar.Snackbar
import ch.evtario.mobile.android.state.LoadingState
import androidx.core.content.ContextCompat
import org.koin.androidx.viewmodel.ext.android.viewModel

class ForgotPasswordFragment : BaseAuthenticationFragment(FragmentForgotPasswordBinding::inflate) {
    /**
     * Casts the inherited binding to this layout's type; it is null when no view exists, so each
     * !! below assumes the view is alive.
     */
    override val bindingHolder get() = binding as FragmentForgotPasswordBinding?
    private val viewModel: PasswordRecoveryViewModel by viewModel()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isLoaded = false

        bindingHolder!!.recoveryLoginButton.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The e-mail is checked when the field loses focus.
        bindingHolder!!.recoverEmail.onFocusChangeListener = NameAndEmailFocusListener(this, 1)
        bindingHolder!!.recoverySendEmailButton.setOnClickListener {
            // The field text is sent exactly as typed, with no trimming here.
            viewModel.recoverPassword(email = bindingHolder!!.recoverEmail.text.toString())
        }
        bindingHolder!!.recoveryLoginButton.setOnClickListener {
            navigateTo(R.id.action_fragmentPasswordRecovery_to_fragmentLogin)
        }

        // Using viewLifecycleOwner ends delivery once the view is destroyed, so the binding
        // accesses inside run only while the view exists.
        viewModel.events.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingState.DoneState -> {
                    bindingHolder!!.recoverySendEmailButton.setIsInProgress(false)
                    val message = getString(R.string.common_password_recovery_check_your_email)
                    // The snackbar is anchored to the activity's content view and kept in the
                    // inherited snackbar field.
                    snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.global_main))
                        .setAction(getString(R.string.common_global_close)) {
                            navigateTo(R.id.action_fragmentPasswordRecovery_to_fragmentLogin)
                        }
                    snackbar?.show()
                }
                is LoadingState.Loading -> {
                    bindingHolder!!.recoverySendEmailButton.setIsInProgress(true)
                }
                is LoadingState.Failure -> {
                    bindingHolder!!.recoverySendEmailButton.setIsInProgress(false)
                    showError(this, state.exception.localizedMessage)
                }
                else -> {}
            }
        }

    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
